/*
 * Callbacks for when a wheel starts and stops scrolling.
 */
package com.ck.util.datepicker.wheelview;

public interface OnWheelScrollListener {
	void onScrollingStarted(WheelView wheel);
	void onScrollingFinished(WheelView wheel);
}
