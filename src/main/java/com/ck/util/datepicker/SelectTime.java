/*
 * Date and time picker screen. Five WheelView columns show year (this year up to ten years on),
 * month, day, hour and minute, and each starts at the current moment. Moving the year or month
 * rebuilds the day wheel so its length matches that month; during a drag this waits until the drag
 * ends. OK returns the choice in the "timestr" extra and closes the screen.
 */
package com.ck.util.datepicker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ck.R;
import com.ck.util.datepicker.wheelview.NumericWheelAdapter;
import com.ck.util.datepicker.wheelview.OnWheelChangedListener;
import com.ck.util.datepicker.wheelview.OnWheelClickedListener;
import com.ck.util.datepicker.wheelview.OnWheelScrollListener;
import com.ck.util.datepicker.wheelview.WheelAdapter;
import com.ck.util.datepicker.wheelview.WheelView;

import java.util.Calendar;

/**
 * 选择日期时间，确定后返回 timestr(yyyy-MM-dd HH:mm)
 */
public class SelectTime extends Activity implements OnWheelChangedListener, OnWheelScrollListener, OnWheelClickedListener {
	private WheelView year, month, day, hour, mins;
	/**
	 * Year shown at index 0 of the year wheel; the chosen year is startYear plus the year index.
	 */
	private int startYear;
	private boolean scrolling;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ck_selecttime);
		Calendar c = Calendar.getInstance();
		startYear = c.get(Calendar.YEAR);
		year = wheel(R.id.year, new NumericWheelAdapter(startYear, startYear + 10, "%d"), 0);
		// Calendar.MONTH counts from 0, so it is already the index on the 1..12 wheel; the day
		// index is DAY_OF_MONTH minus 1.
		month = wheel(R.id.month, new NumericWheelAdapter(1, 12, "%02d"), c.get(Calendar.MONTH));
		day = wheel(R.id.day, new NumericWheelAdapter(1, 31, "%02d"), c.get(Calendar.DAY_OF_MONTH) - 1);
		hour = wheel(R.id.hour, new NumericWheelAdapter(0, 23, "%02d"), c.get(Calendar.HOUR_OF_DAY));
		mins = wheel(R.id.mins, new NumericWheelAdapter(0, 59, "%02d"), c.get(Calendar.MINUTE));
		updateDays();
		findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent data = new Intent();
				// Indices are turned back into values: month and day add 1, while hour and minute
				// are used as they are. Indices 0, 4, 9 and 5 for month, day, hour and minute
				// print as 01-05 09:05.
				data.putExtra("timestr", String.format("%d-%02d-%02d %02d:%02d", startYear + year.getCurrentItem(),
						month.getCurrentItem() + 1, day.getCurrentItem() + 1, hour.getCurrentItem(), mins.getCurrentItem()));
				setResult(RESULT_OK, data);
				finish();
			}
		});
	}

	private WheelView wheel(int id, WheelAdapter adapter, int current) {
		WheelView wheel = (WheelView) findViewById(id);
		// The adapter must be set before setCurrentItem, which clamps against its item count.
		// Listeners are added afterwards, so this first positioning fires no onChanged while the
		// other wheel fields are still unassigned.
		wheel.setAdapter(adapter);
		wheel.setCurrentItem(current);
		wheel.addChangingListener(this);
		wheel.addScrollingListener(this);
		wheel.addClickingListener(this);
		return wheel;
	}

	// 按年月更新当月天数
	private void updateDays() {
		Calendar c = Calendar.getInstance();
		// Example: month index 1 is February, so the day wheel becomes 1..28 or 1..29. setAdapter
		// then re-clamps the current day, moving index 30 down to the last entry.
		c.set(startYear + year.getCurrentItem(), month.getCurrentItem(), 1);
		day.setAdapter(new NumericWheelAdapter(1, c.getActualMaximum(Calendar.DAY_OF_MONTH), "%02d"));
	}

	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// Changes on the day wheel, including the re-clamp inside updateDays, are ignored, so
		// updating days cannot call itself again.
		if (!scrolling && (wheel == year || wheel == month)) {
			updateDays();
		}
	}

	public void onScrollingStarted(WheelView wheel) {
		scrolling = true;
	}

	public void onScrollingFinished(WheelView wheel) {
		scrolling = false;
		updateDays();
	}

	public void onItemClicked(WheelView wheel, int itemIndex) {
		wheel.setCurrentItem(itemIndex);
	}
}
