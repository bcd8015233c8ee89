/*
 * Vertical picker view. It draws the current adapter item in black with up to two neighbours above
 * and below in grey, and turns touch gestures into index changes. A drag past the touch slop
 * starts scrolling, moves one item for each row height travelled and snaps to a row on release. A
 * tap with no drag reports the tapped row to the click listeners. Both paths change the index
 * through setCurrentItem, which clamps it and notifies the change listeners.
 */
package com.ck.util.datepicker.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮：显示当前项及其上下各两项，上下拖动切换当前项，点击某项通知点击监听
 */
public class WheelView extends View {
	private static final int VISIBLE_ITEMS = 5;
	private WheelAdapter adapter;
	private int currentItem;
	private int itemHeight;
	private int touchSlop;
	/**
	 * dragged is the pixel offset of the drawn rows that has not yet been turned into index steps;
	 * downY is used only for the slop test, and lastY for the distance moved since the last event.
	 */
	private float downY, lastY, dragged;
	private boolean scrolling;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
	private List<OnWheelClickedListener> clickingListeners = new ArrayList<OnWheelClickedListener>();

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		paint.setTextSize(18 * density);
		paint.setTextAlign(Paint.Align.CENTER);
		itemHeight = (int) (36 * density);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public WheelAdapter getAdapter() {
		return adapter;
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		setCurrentItem(currentItem);
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		// Clamps into 0..count-1, so callers may pass out-of-range indices, but an adapter must
		// already be set. Listeners fire only when the index really changes.
		index = Math.max(0, Math.min(index, adapter.getItemsCount() - 1));
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, index);
			}
			invalidate();
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	public void addClickingListener(OnWheelClickedListener listener) {
		clickingListeners.add(listener);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int length = adapter == null ? 2 : adapter.getMaximumLength();
		// Adds two digit widths of padding, so a 2-character label is measured as four "0" widths.
		int width = (int) (paint.measureText("0") * (length + 2));
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(itemHeight * VISIBLE_ITEMS, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (adapter == null) {
			return;
		}
		// Adding a third of the text size lowers the baseline so the digits sit roughly centred in
		// the middle row.
		float center = getHeight() / 2f + paint.getTextSize() / 3;
		for (int i = -VISIBLE_ITEMS / 2; i <= VISIBLE_ITEMS / 2; i++) {
			int index = currentItem + i;
			if (index >= 0 && index < adapter.getItemsCount()) {
				paint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
				canvas.drawText(adapter.getItem(index), getWidth() / 2f, center + i * itemHeight + dragged, paint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = lastY = y;
			dragged = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!scrolling && Math.abs(y - downY) > touchSlop) {
				scrolling = true;
				for (OnWheelScrollListener listener : scrollingListeners) {
					listener.onScrollingStarted(this);
				}
			}
			if (scrolling) {
				dragged += y - lastY;
				// 向下拖动显示前一项，向上拖动显示后一项
				for (; dragged >= itemHeight; dragged -= itemHeight) {
					setCurrentItem(currentItem - 1);
				}
				for (; dragged <= -itemHeight; dragged += itemHeight) {
					setCurrentItem(currentItem + 1);
				}
				invalidate();
			}
			lastY = y;
			break;
		case MotionEvent.ACTION_UP:
			if (scrolling) {
				scrolling = false;
				// Snaps the leftover offset to the nearest row: +40 of 72 rounds to 1 and selects
				// the previous item, while +30 rounds to 0 and stays.
				setCurrentItem(currentItem - Math.round(dragged / itemHeight));
				dragged = 0;
				for (OnWheelScrollListener listener : scrollingListeners) {
					listener.onScrollingFinished(this);
				}
				invalidate();
			} else {
				// Maps the tap to a row measured from the view centre. In a 360-pixel view with
				// 72-pixel rows, y = 40 gives round(-1.94) = -2, which is two rows above the
				// current one.
				int index = currentItem + Math.round((y - getHeight() / 2f) / itemHeight);
				if (adapter != null && index >= 0 && index < adapter.getItemsCount()) {
					for (OnWheelClickedListener listener : clickingListeners) {
						listener.onItemClicked(this, index);
					}
				}
			}
			break;
		}
		// Consuming every event, including DOWN, keeps the following MOVE and UP events coming to
		// this view.
		return true;
	}
}
