/*
 * Registration tests. Each case starts a fresh screen, fills in name, password and repeat, and
 * submits. A blank name, a blank password and a mismatched repeat are refused. The first valid
 * sign-up opens the user center and stores a tid, and registering the same name again is refused
 * with a toast.
 */
package com.ck.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.ck.AppFixture;
import com.ck.R;

import org.junit.Test;

public class RegisterActivityTest extends AppFixture {

	private RegisterActivity fill(String name, String password, String repeat) {
		RegisterActivity register = start(RegisterActivity.class);
		type(register, R.id.name, name);
		type(register, R.id.password, password);
		type(register, R.id.redps, repeat);
		// The submit button on this layout has the id login.
		click(register, R.id.login);
		return register;
	}

	@Test
	public void refusesBadFieldsRegistersAndRefusesTheNameTwice() throws Exception {
		fill("", "pw", "pw");
		awaitToast("用户名不能为空");
		fill("reg1", "", "");
		awaitToast("密码不能为空");
		fill("reg1", "pw", "other");
		awaitToast("密码不一致！");
		RegisterActivity register = fill("reg1", "pw", "pw");
		assertEquals(".act.UserCenterActivity", awaitOpened(register));
		assertFalse(prefs().getString("tid", "").isEmpty());
		fill("reg1", "pw", "pw");
		awaitToast("手机号码已被注册！");
	}
}
