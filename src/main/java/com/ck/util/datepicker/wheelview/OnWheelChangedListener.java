/*
 * Callback given the wheel and its old and new values.
 */
package com.ck.util.datepicker.wheelview;

public interface OnWheelChangedListener {
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
