/*
 * Tests the interest screen, which fills a pull-to-refresh list from the served categories. The
 * first load must show two rows, and a pull must install a new adapter. Tapping a row must open
 * the category list with that row's id and name. With no server, the parse-failure toast must show
 * and the dialog field must end up null.
 */
package com.ck.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

import com.ck.AppFixture;
import com.ck.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.reflect.Field;

import org.junit.Test;

public class SelectInterestActivityTest extends AppFixture {

	/**
	 * A ListView can return a WrapperListAdapter around the adapter it was given, so this unwraps
	 * it to count rows and to compare the screen's own adapter before and after a refresh.
	 */
	private static ListAdapter rows(ListView list) {
		ListAdapter adapter = list.getAdapter();
		return adapter instanceof WrapperListAdapter ? ((WrapperListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	@Test
	@SuppressWarnings("unchecked")
	public void listsTheCategoriesRefreshesOnPullAndARowOpensItsCategory() throws Exception {
		SelectInterestActivity page = start(SelectInterestActivity.class);
		PullToRefreshListView pull = (PullToRefreshListView) page.findViewById(R.id.expand_list);
		ListView list = pull.getRefreshableView();
		await(() -> list.getAdapter() != null);
		ListAdapter first = rows(list);
		assertEquals(2, first.getCount());

		// The refresh listener is private in PullToRefreshBase, so reflection fetches it and calls
		// onRefresh directly, standing in for a drag gesture; the await then waits until a
		// different adapter has been installed.
		Field listener = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener");
		listener.setAccessible(true);
		((PullToRefreshBase.OnRefreshListener<ListView>) listener.get(pull)).onRefresh(pull);
		await(() -> rows(list) != first);
		assertNotSame(first, rows(list));

		rows(list).getView(1, null, list).findViewById(R.id.linel).performClick();
		Intent category = next(page);
		assertEquals(".act.CategoryListctivity", category.getComponent().getShortClassName());
		assertEquals(2, category.getIntExtra("id", 0));
		assertEquals("读书", category.getStringExtra("name"));
	}

	@Test
	public void withNoServerTheFailureIsShownAndTheDialogCloses() throws Exception {
		offline(() -> {
			SelectInterestActivity page = start(SelectInterestActivity.class);
			awaitToast("数据解析错误");
			assertNull(page.whiteDialog);
		});
	}
}
