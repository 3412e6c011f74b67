/*
 * Checks where the logo screen leads from stored state and from the network, and how the login
 * screen accepts or refuses input. The restored-teacher case stores login data and has
 * MyApplication read it before the logo screen is built. The network case clears the active
 * network through the connectivity shadow before starting.
 */
package com.galravo.quickanswerteacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;


public class StartAndLoginTest extends AppTestBase {

	private LogoActivity start() {
		// With the guide flag set, the logo screen goes to login or main rather than to the guide.
		MyApplication.mSharedPreferences.edit().putBoolean("guide", true).commit();
		return Robolectric.buildActivity(LogoActivity.class).setup().get();
	}

	@Test
	public void startOpensLoginWithoutStoredTeacher() throws Exception {
		nextActivity(start(), LoginActivity.class);
	}

	@Test
	public void startOpensMainWithRestoredTeacher() throws Exception {
		MyApplication.mSharedPreferences.edit().putBoolean("isLogin", true).putString("id", "t1")
				.putString("name", "张老师").commit();
		// initTeacher runs after the commit so MyApplication picks up the stored teacher before
		// the logo screen checks it.
		MyApplication.instance.initTeacher();
		nextActivity(start(), MainActivity.class);
	}

	@Test
	public void startWithoutNetworkShowsDialog() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the device look offline; the logo screen must then show an
		// alert and start nothing.
		shadowOf(cm).setActiveNetworkInfo(null);
		LogoActivity logo = start();
		assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertTrue(shadowOf(logo).peekNextStartedActivity() == null);
	}

	@Test
	public void loginStoresTeacherAndOpensMain() throws Exception {
		MainActivity main = login("zhangsan", "123456");
		assertEquals("t1", MyApplication.mSharedPreferences.getString("id", ""));
		assertTrue(MyApplication.mSharedPreferences.getBoolean("isLogin", false));
		// The teacher's score comes back with the login and must read 120 here.
		assertEquals(Integer.valueOf(120), MyApplication.mTeacher.getScore());
		assertNotNull(main.mRunToAnswer);
	}

	@Test
	public void loginRefusesEmptyFieldsAndWrongPassword() throws Exception {
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The empty-field toasts are checked at once with no wait; only the wrong password needs
		// waitForToast, since its answer comes back from the server.
		login.findViewById(R.id.login_btn).performClick();
		assertEquals("亲,请输入用户名", ShadowToast.getTextOfLatestToast());
		((EditText) login.findViewById(R.id.login_usernameEdt)).setText("zhangsan");
		login.findViewById(R.id.login_btn).performClick();
		assertEquals("亲,请输入密码", ShadowToast.getTextOfLatestToast());
		((EditText) login.findViewById(R.id.login_passwordEdt)).setText("wrong");
		login.findViewById(R.id.login_btn).performClick();
		waitForToast("亲，登录失败！");
		assertFalse(MyApplication.mSharedPreferences.getBoolean("isLogin", false));
	}
}
