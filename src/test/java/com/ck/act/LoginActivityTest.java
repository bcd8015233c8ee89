/*
 * Walks the login form through its refusals in order: empty name, empty password, wrong password.
 * A correct login then opens the user center and stores a non-empty tid, and the register button
 * opens RegisterActivity.
 */
package com.ck.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.ck.AppFixture;
import com.ck.R;

import org.junit.Test;

public class LoginActivityTest extends AppFixture {

	@Test
	public void refusesEmptyFieldsAndWrongPasswordThenLogsIn() throws Exception {
		// The account is created directly on AppServer, so only the login path is under test.
		register("login1");
		LoginActivity login = start(LoginActivity.class);
		click(login, R.id.login);
		awaitToast("用户名不能为空");
		type(login, R.id.name, "login1");
		click(login, R.id.login);
		awaitToast("密码不能为空");
		type(login, R.id.password, "bad");
		click(login, R.id.login);
		awaitToast("用户名或者密码错误！");
		type(login, R.id.password, "pw");
		click(login, R.id.login);
		assertEquals(".act.UserCenterActivity", awaitOpened(login));
		assertFalse(prefs().getString("tid", "").isEmpty());
		click(login, R.id.register);
		assertEquals(".act.RegisterActivity", opened(login));
	}
}
