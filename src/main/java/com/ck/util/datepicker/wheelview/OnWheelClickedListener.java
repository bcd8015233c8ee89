/*
 * Callback given the wheel and the index of the clicked item.
 */
package com.ck.util.datepicker.wheelview;

public interface OnWheelClickedListener {
	 void onItemClicked(WheelView wheel, int itemIndex);
}
