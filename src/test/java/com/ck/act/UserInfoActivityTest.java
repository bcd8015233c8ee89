/*
 * Tests the profile screen against the server's account data. It must load the logged-in user's
 * fields, and each row must open its editor with the extras that editor needs. Logout must clear
 * the stored token and go home, an offline load must show the system-error toast and clear the
 * dialog, and an unknown token must lead to login.
 */
package com.ck.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import appserver.AppServer;

import com.ck.AppFixture;
import com.ck.R;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class UserInfoActivityTest extends AppFixture {

	@Test
	public void showsTheServersProfileRowsOpenEditorsAndLogoutClearsTheToken() throws Exception {
		Map<String, String> form = new HashMap<String, String>();
		form.put("tid", login("profile1"));
		form.put("address", "北京路1号");
		// Gives the new account an address by calling AppServer.answer directly, without HTTP, so
		// the profile has an address row and an aid for the address editor to receive.
		AppServer.answer("/updateUserAddress", form, 0);
		UserInfoActivity info = start(UserInfoActivity.class);
		await(() -> text(info, R.id.netname).equals("profile1"));
		assertEquals("女", text(info, R.id.sex));
		assertEquals("北京路1号", text(info, R.id.address));

		int[] rows = { R.id.netname, R.id.qianmin, R.id.sex, R.id.school, R.id.address, R.id.password };
		String[] screens = { ".act.UserInfoEditActivity", ".act.UserInfoEditActivity", ".act.UserInfoSexEditActivity",
				".act.UserInfoSchoolEditActivity", ".act.UserInfoEditAddActivity", ".act.UserInfoEditPWDActivity" };
		for (int i = 0; i < rows.length; i++) {
			// The ids name the text views that show the values; the click goes to each one's
			// parent, the tappable row.
			parentOf(info, rows[i]).performClick();
			Intent editor = next(info);
			assertEquals(screens[i], editor.getComponent().getShortClassName());
			if (i == 1) {
				assertEquals("qianmin", editor.getStringExtra("params"));
			} else if (i == 4) {
				assertEquals(AppServer.users.get("profile1").addressId, editor.getIntExtra("aid", 0));
			}
		}
		click(info, R.id.logout);
		assertEquals("", prefs().getString("tid", ""));
		assertEquals(".act.IndexViewActivity", opened(info));
	}

	@Test
	public void withNoServerTheFailureIsShownAndTheDialogCloses() throws Exception {
		login("profile2");
		offline(() -> {
			UserInfoActivity info = start(UserInfoActivity.class);
			awaitToast("系统出错！");
			assertNull(info.whiteDialog);
		});
	}

	@Test
	public void anUnknownTokenSendsToLogin() throws Exception {
		prefs().edit().putString("tid", "unknown").commit();
		UserInfoActivity info = start(UserInfoActivity.class);
		awaitToast("账号密码错误！");
		assertEquals(".act.LoginActivity", opened(info));
	}
}
