/*
 * Tests of the event detail screen, which is started with an "id" extra. They cover the join
 * button's image and action for each state given to setBuyType, the comment form, and the share
 * intent. Attempts made while logged out must toast and open LoginActivity; after login stores a
 * token, the screen is started again.
 */
package com.ck.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;

import appserver.AppServer;

import com.ck.AppFixture;
import com.ck.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class HdInfoActivityTest extends AppFixture {

	private static HdInfoActivity event(int id) {
		return start(HdInfoActivity.class, new Intent(RuntimeEnvironment.getApplication(), HdInfoActivity.class).putExtra("id", id));
	}

	/**
	 * Idles the main looper so the state change is applied, then returns the resource id the zc
	 * image was created from.
	 */
	private static int joinImage(HdInfoActivity event, int state) {
		event.setBuyType(state);
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(((ImageView) event.findViewById(R.id.zc)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void joinButtonFollowsTheStateAndJoinsOnlyWhenOpen() throws Exception {
		HdInfoActivity visitor = event(7);
		click(visitor, R.id.zc);
		awaitToast("请登录");
		assertEquals(".act.LoginActivity", opened(visitor));
		login("join1");
		HdInfoActivity event = event(7);
		// States 0, 2 and 4 each show their own image; after state 4, a tap is refused with a
		// toast.
		assertEquals(R.drawable.end, joinImage(event, 0));
		assertEquals(R.drawable.jiezhi, joinImage(event, 2));
		assertEquals(R.drawable.yjc1, joinImage(event, 4));
		click(event, R.id.zc);
		awaitToast("你不能参加此活动！");
		// Only in state 1 does a tap start OrderShowActivity, and the intent carries the event id.
		assertEquals(R.drawable.chanjia, joinImage(event, 1));
		click(event, R.id.zc);
		Intent order = next(event);
		assertEquals(".act.OrderShowActivity", order.getComponent().getShortClassName());
		assertEquals(7, order.getIntExtra("id", 0));
		event.toDianPu(5);
		assertEquals(".act.UserNoteActivity", opened(event));
		event.goback();
		assertTrue(event.isFinishing());
	}

	@Test
	public void commentIsRefusedWhenEmptyOrLoggedOutElseStoredAndTheScreenReloads() throws Exception {
		HdInfoActivity visitor = event(8);
		click(visitor, R.id.fabiao);
		awaitToast("请登录后评论");
		assertEquals(".act.LoginActivity", opened(visitor));
		login("comment1");
		HdInfoActivity event = event(8);
		click(event, R.id.fabiao);
		awaitToast("评论不能为空!");
		type(event, R.id.huifu, "一起去！");
		click(event, R.id.fabiao);
		// On success the screen starts itself again and finishes, and the comment reaches
		// AppServer's comment list.
		assertEquals(".act.HdInfoActivity", awaitOpened(event));
		assertTrue(event.isFinishing());
		assertEquals("一起去！", AppServer.comments.get(AppServer.comments.size() - 1).get("content"));
	}

	@Test
	public void shareHandsTheEventToTheShareChooser() {
		HdInfoActivity event = event(7);
		event.setShareParms("周末爬山", "a.jpg");
		event.toShare();
		Intent chooser = next(event);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("周末爬山", send.getStringExtra(Intent.EXTRA_SUBJECT));
		// The shared text must end with the share link built from event id 7.
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("http://www.shop.example/shareHdInfo?id=7"));
	}
}
