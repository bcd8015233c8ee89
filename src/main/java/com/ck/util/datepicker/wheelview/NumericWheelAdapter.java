/*
 * Supplies WheelView labels for every integer from minValue to maxValue inclusive, each formatted
 * with the given format string.
 */
package com.ck.util.datepicker.wheelview;

/**
 * 数字范围 minValue..maxValue 的滚轮数据
 */
public class NumericWheelAdapter implements WheelAdapter {
	private int minValue;
	private int maxValue;
	private String format;

	public NumericWheelAdapter(int minValue, int maxValue, String format) {
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.format = format;
	}

	public int getItemsCount() {
		// The range is inclusive: 0..59 gives 60 items.
		return maxValue - minValue + 1;
	}

	public String getItem(int index) {
		return String.format(format, minValue + index);
	}

	public int getMaximumLength() {
		// Width in characters of the longer end label; 1..31 with "%02d" gives 2.
		return Math.max(getItem(0).length(), getItem(getItemsCount() - 1).length());
	}
}
