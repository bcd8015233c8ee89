/*
 * Drives both search screens end to end and expects a blank query to be refused with a toast. A
 * real query must open the matching list screen, which loads the query as its search parameter.
 */
package com.ck.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import com.ck.AppFixture;
import com.ck.R;

import org.junit.Test;

public class SearchTest extends AppFixture {

	/**
	 * Types the text into the value field and presses dooe, then returns the next screen the
	 * search started; the test expects null when the query is refused.
	 */
	private Intent search(Class<? extends TFSearchActivity> screen, String text) {
		TFSearchActivity search = start(screen);
		type(search, R.id.value, text);
		click(search, R.id.dooe);
		return next(search);
	}

	@Test
	public void searchesOpenTheirResultsWithTheTextAndRefuseAnEmptyField() throws Exception {
		assertNull(search(TFSearchActivity.class, " "));
		awaitToast("请输入搜索内容");
		Intent found = search(TFSearchActivity.class, "爬山");
		assertEquals(".act.CategoryListctivity", found.getComponent().getShortClassName());
		assertEquals("http://www.shop.example/typePage?type=0&search=爬山", loadedUrl(start(CategoryListctivity.class, found)));
		// The helper only accepts TFSearchActivity subclasses, so DaRenSearchActivity must stay
		// one; its results must open the experts list rather than the category list.
		found = search(DaRenSearchActivity.class, "老王");
		assertEquals(".act.DaRenListctivity", found.getComponent().getShortClassName());
		assertEquals("http://www.shop.example/darenPage?search=老王", loadedUrl(start(DaRenListctivity.class, found)));
	}
}
