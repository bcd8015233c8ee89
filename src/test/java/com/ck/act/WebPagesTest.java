/*
 * Tests the screens that show server pages in a WebView, together with the bridge methods those
 * pages call back into. Each test checks the URL a screen loads from its extras and the screen or
 * intent each bridge method starts. It also covers the pay screen reached from an order, and the
 * rule that links to other hosts leave the WebView for the browser. Finally it checks the shared
 * BaseCtl helpers for the token, the school, toasts and the loading dialog.
 */
package com.ck.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.ck.AppFixture;
import com.ck.R;
import com.ck.util.pay.ToPayActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import payment.PayService;

public class WebPagesTest extends AppFixture {

	/**
	 * Intent.putExtra is overloaded by type, so the id is cast to choose the int or the String
	 * form, matching the getter the screen uses; any other type fails the cast.
	 */
	private static Intent page(Class<?> screen, String key, Object id) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
		return id instanceof Integer ? intent.putExtra(key, (Integer) id) : intent.putExtra(key, (String) id);
	}

	@Test
	public void categoryPageLoadsItsTypeAndSendsBuyersToOrderOrLogin() throws Exception {
		CategoryListctivity list = start(CategoryListctivity.class, page(CategoryListctivity.class, "id", 3).putExtra("name", "运动"));
		assertEquals("http://www.shop.example/typePage?type=3", loadedUrl(list));
		assertEquals("运动", text(list, R.id.order_type));
		// Called directly, as the page would call it: with no token it must toast and open login,
		// and after login it must start the order screen with item id 6.
		list.tojiesuan(6);
		awaitToast("请登录");
		assertEquals(".act.LoginActivity", opened(list));
		login("buyer1");
		list.tojiesuan(6);
		assertEquals(6, next(list).getIntExtra("id", 0));
		click(list, R.id.search);
		assertEquals(".act.TFSearchActivity", opened(list));
	}

	@Test
	public void expertsPageSearchesAndSendsToLogin() throws Exception {
		DaRenListctivity list = start(DaRenListctivity.class);
		assertEquals("http://www.shop.example/darenPage", loadedUrl(list));
		click(list, R.id.search);
		assertEquals(".act.DaRenSearchActivity", opened(list));
		list.toLogin();
		assertEquals(".act.LoginActivity", opened(list));
	}

	@Test
	public void orderPagesHandTheOrderToPayWhichReportsTheOutcome() throws Exception {
		OrderShowActivity order = start(OrderShowActivity.class, page(OrderShowActivity.class, "id", 6));
		// No login happens in this test, so the URL ends with an empty tid.
		assertEquals("http://www.toyshop.example/jiesuan?hid=6&tid=", loadedUrl(order));
		order.toPay(12.5, "两人份", "爬山", 9);
		Intent pay = next(order);
		assertEquals(9, pay.getIntExtra("orderId", 0));
		ToPayActivity toPay = start(ToPayActivity.class, pay);
		// The price 12.5 must be shown with two decimals as 12.50; the int 3 further down likewise
		// must show as 3.00.
		assertEquals("12.50", text(toPay, R.id.price));
		assertEquals("爬山", text(toPay, R.id.hdname));
		click(toPay, R.id.pay);
		awaitToast("支付失败！");
		// The first payment above failed with the default setting; finally restores that setting
		// so later tests also see a failing payment.
		PayService.setPaidForTest(true);
		try {
			click(toPay, R.id.pay);
			awaitToast("支付成功！");
		} finally {
			PayService.setPaidForTest(false);
		}
		OrderInfoWjActivity info = start(OrderInfoWjActivity.class, page(OrderInfoWjActivity.class, "oid", 3));
		assertEquals("http://www.toyshop.example/orderInfo?order_id=3&tid=", loadedUrl(info));
		info.toPay(3, "", "", 3);
		assertEquals("3.00", text(start(ToPayActivity.class, next(info)), R.id.price));
	}

	@Test
	public void myEventsOpenEventOrderAndLogin() {
		WcjdActivity mine = start(WcjdActivity.class);
		assertEquals("http://www.appserver.example/wcjhdPage", loadedUrl(mine));
		mine.toHdInfo(2);
		assertEquals(2, next(mine).getIntExtra("id", 0));
		mine.toOrderInfo(3);
		assertEquals(3, next(mine).getIntExtra("oid", 0));
		mine.toLoginActivity();
		assertEquals(".act.LoginActivity", opened(mine));
	}

	@Test
	public void articleListOpensTheEditorOnThatArticle() {
		ArticleListActivity articles = start(ArticleListActivity.class);
		assertEquals("http://www.shop.example/article/list?type=1", loadedUrl(articles));
		articles.toAreticleEdit("4");
		ArticleEditActivity edit = start(ArticleEditActivity.class, next(articles));
		assertEquals("http://www.shop.example/article/edit?id=4", loadedUrl(edit));
	}

	@Test
	public void collectionsSendAVisitorToLogin() {
		CollectionActivity collection = start(CollectionActivity.class);
		assertEquals(".act.LoginActivity", opened(collection));
		assertEquals("http://www.shop.example/CollectionPage", loadedUrl(collection));
	}

	@Test
	public void followingOpensTheUserPageLoadingThatUser() {
		NGZActivity following = start(NGZActivity.class);
		assertEquals("http://www.shop.example/fans/ngz", loadedUrl(following));
		following.toDianpuActivity(5);
		assertEquals("http://www.shop.example/userNote?id=5", loadedUrl(start(UserNoteActivity.class, next(following))));
	}

	@Test
	public void linksToOtherSitesLeaveThePagesWithTheBridgeForTheBrowser() {
		Class<?>[] screens = { OrderShowActivity.class, OrderInfoWjActivity.class, WcjdActivity.class, NGZActivity.class,
				HdInfoActivity.class, UserNoteActivity.class };
		for (Class<?> screen : screens) {
			Activity page = start(screen.asSubclass(Activity.class));
			WebView wv = (WebView) page.findViewById(R.id.wv);
			WebViewClient client = shadowOf(wv).getWebViewClient();
			// Builds a link on the page's own host by replacing the path with next. The client
			// must load it in place. A link to a foreign host must leave the loaded URL unchanged
			// and instead start a VIEW intent carrying that link.
			String own = Uri.parse(loadedUrl(page)).buildUpon().path("next").build().toString();
			client.shouldOverrideUrlLoading(wv, own);
			assertEquals(own, loadedUrl(page));
			client.shouldOverrideUrlLoading(wv, "http://elsewhere.example/page");
			assertEquals(own, loadedUrl(page));
			Intent browser = next(page);
			assertEquals(Intent.ACTION_VIEW, browser.getAction());
			assertEquals("http://elsewhere.example/page", browser.getDataString());
		}
	}

	@Test
	public void pageBridgeReadsTheUserAndOpensScreens() throws Exception {
		BaseCtl page = start(UserCenterActivity.class);
		// Before any login, getTid must give an empty string, not null.
		assertEquals("", page.getTid());
		String tid = login("bridge1");
		assertEquals(tid, page.getTid());
		// getSchoolId must read schoolId from the ck_school preferences, which is why the value is
		// written to that file here.
		page.getSharedPreferences("ck_school", Context.MODE_PRIVATE).edit().putString("schoolId", "2").commit();
		assertEquals("2", page.getSchoolId());
		page.showError("出错了");
		awaitToast("出错了");
		page.startDialogByWhite();
		// The latest dialog is the one startDialogByWhite showed, so the same dialog must stop
		// showing after stopDialogByWhite.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		page.stopDialogByWhite();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		page.toHdInfo(3);
		assertEquals(3, next(page).getIntExtra("id", 0));
		page.toGeRenPage(4);
		assertEquals("http://www.shop.example/userNote?id=4", loadedUrl(start(UserNoteActivity.class, next(page))));
		page.toDaRenListPage();
		assertEquals(".act.DaRenListctivity", opened(page));
		page.toLoginActivity();
		assertEquals(".act.LoginActivity", opened(page));
	}
}
