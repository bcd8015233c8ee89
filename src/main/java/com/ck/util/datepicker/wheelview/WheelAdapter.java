/*
 * Gives a wheel its item count, item text and maximum length.
 */
package com.ck.util.datepicker.wheelview;

public interface WheelAdapter {
	public int getItemsCount();
	public String getItem(int index);
	public int getMaximumLength();
}
