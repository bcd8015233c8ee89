/*
 * Exercises the five profile editors against the server. Each test logs in a fresh account, fills
 * an editor and presses dooe. It then checks the success toast and either the value the server
 * stored or the screen reloaded from the server. Validation toasts are checked in the order each
 * editor tests its fields, and the last test runs the school and address loaders with no server.
 */
package com.ck.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.RadioButton;
import android.widget.Spinner;

import appserver.AppServer;

import com.ck.AppFixture;
import com.ck.R;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class UserInfoEditorsTest extends AppFixture {

	/**
	 * Builds the launch intent an editor expects, carrying the current value in the value extra;
	 * callers add params or title where that editor reads them.
	 */
	private static Intent editor(Class<?> screen, String value) {
		return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("value", value);
	}

	@Test
	public void nicknameIsSavedAndTheProfileShowsIt() throws Exception {
		login("nick1");
		UserInfoEditActivity edit = start(UserInfoEditActivity.class,
				editor(UserInfoEditActivity.class, "nick1").putExtra("params", "netname").putExtra("title", "昵称"));
		// The title extra is shown with a suffix, so 昵称 must appear as 昵称修改.
		assertEquals("昵称修改", text(edit, R.id.title));
		type(edit, R.id.content, "小明");
		click(edit, R.id.dooe);
		awaitToast("修改成功！");
		UserInfoActivity info = start(UserInfoActivity.class);
		await(() -> text(info, R.id.netname).equals("小明"));
	}

	@Test
	public void sexIsSaved() throws Exception {
		login("sex1");
		UserInfoSexEditActivity edit = start(UserInfoSexEditActivity.class, editor(UserInfoSexEditActivity.class, "女"));
		// Started with 女 as the current value, the female button must begin checked; choosing male
		// must then store sex 1 on the server.
		assertTrue(((RadioButton) edit.findViewById(R.id.radioFemale)).isChecked());
		click(edit, R.id.radioMale);
		click(edit, R.id.dooe);
		awaitToast("修改成功！");
		assertEquals("1", AppServer.users.get("sex1").sex);
	}

	@Test
	public void passwordRefusesEmptyMismatchedAndWrongOldThenStoresTheNewToken() throws Exception {
		String tid = login("pwd1");
		UserInfoEditPWDActivity edit = start(UserInfoEditPWDActivity.class);
		// Each press meets the next check in turn: all fields empty, then new and repeat
		// differing, then a wrong old password. Only when all pass does the change go through, and
		// the new token it returns must replace the saved one.
		click(edit, R.id.dooe);
		awaitToast("请填写内容！");
		type(edit, R.id.oldpassword, "bad");
		type(edit, R.id.newpassword, "n1");
		type(edit, R.id.repwd, "n2");
		click(edit, R.id.dooe);
		awaitToast("密码不一致！");
		type(edit, R.id.repwd, "n1");
		click(edit, R.id.dooe);
		awaitToast("原始密码错误！");
		type(edit, R.id.oldpassword, "pw");
		click(edit, R.id.dooe);
		awaitToast("修改成功！");
		assertNotEquals(tid, prefs().getString("tid", ""));
		assertEquals("n1", AppServer.users.get("pwd1").password);
	}

	@Test
	public void addressRefusesEmptyFieldsSavesAndLoadsBack() throws Exception {
		login("addr1");
		UserInfoEditAddActivity edit = start(UserInfoEditAddActivity.class);
		click(edit, R.id.dooe);
		awaitToast("请填写内容！");
		type(edit, R.id.address, "南京路2号");
		type(edit, R.id.name, "张三");
		type(edit, R.id.mobile, "13800000000");
		click(edit, R.id.dooe);
		awaitToast("修改成功！");
		int aid = AppServer.users.get("addr1").addressId;
		UserInfoEditAddActivity again = start(UserInfoEditAddActivity.class,
				new Intent(edit, UserInfoEditAddActivity.class).putExtra("aid", aid));
		await(() -> text(again, R.id.mobile).equals("13800000000"));
		assertEquals("南京路2号", text(again, R.id.address));
	}

	@Test
	public void schoolSpinnerPreselectsTheCurrentSchoolAndSavesTheChosenOne() throws Exception {
		login("school1");
		UserInfoSchoolEditActivity edit = start(UserInfoSchoolEditActivity.class,
				editor(UserInfoSchoolEditActivity.class, "第二中学"));
		Spinner spinner = (Spinner) edit.findViewById(R.id.selectSchool);
		await(() -> spinner.getAdapter() != null);
		// Two schools are served, and the current one, 第二中学, must be preselected at position 1;
		// choosing position 0 must then save school id 1.
		assertEquals(2, spinner.getCount());
		assertEquals(1, spinner.getSelectedItemPosition());
		spinner.setSelection(0);
		click(edit, R.id.dooe);
		awaitToast("修改成功！");
		assertEquals(1, AppServer.users.get("school1").schoolId);
	}

	@Test
	public void withNoServerTheSchoolListAndTheAddressShowTheFailureAndCloseTheDialog() throws Exception {
		login("offline1");
		offline(() -> {
			UserInfoSchoolEditActivity school = start(UserInfoSchoolEditActivity.class,
					editor(UserInfoSchoolEditActivity.class, ""));
			awaitToast("系统出错！");
			assertNull(school.whiteDialog);
			// Clears the recorded toasts so that the next awaitToast can only match the address
			// screen's failure, not the one the school screen already showed.
			ShadowToast.reset();
			UserInfoEditAddActivity address = start(UserInfoEditAddActivity.class,
					new Intent(school, UserInfoEditAddActivity.class).putExtra("aid", 1));
			awaitToast("系统出错！");
			assertNull(address.whiteDialog);
		});
	}
}
