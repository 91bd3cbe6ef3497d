/*
 * Tests the account row in the settings, login, registration and points against the local server.
 * Accounts are created directly through the app's own HTTP client, and a local login is simulated
 * by writing the name and the MD5 of the password to the preferences the app reads. Toast texts
 * show which input check or server answer each click reached.
 */
package com.qualatra.funrailway.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.qualatra.funrailway.AppTestSupport;
import com.qualatra.funrailway.R;
import com.qualatra.funrailway.util.GlobalCache;
import com.qualatra.funrailway.util.GlobalMethod;
import com.qualatra.funrailway.util.MD5;
import com.qualatra.funrailway.util.SharedPreferencesHelper;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Jobs 9 to 12: the account row in the settings, login, register and the user's points. */
public class AccountTest extends AppTestSupport {

	static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Stores the account as the app does: the name and the MD5 of the password. */
	static void storeAccount(String name, String password) throws Exception {
		// Same file name and keys as the app, so the settings and user-info screens find this
		// account.
		SharedPreferencesHelper prefs = new SharedPreferencesHelper(context(), "FunRailwayConfig");
		prefs.putValue("AccountName", name);
		prefs.putValue("AccountPassword", MD5.encode(password.getBytes("UTF-8")));
	}

	static String stored(String key) {
		return new SharedPreferencesHelper(context(), "FunRailwayConfig").getValue(key);
	}

	static String serverPoints(String name, String password) throws Exception {
		// optString gives an empty string when points is missing, so polling callers keep waiting
		// instead of throwing.
		return callStandIn(GlobalCache.g_serverAddress_getPoint, "name", name,
				"password", MD5.encode(password.getBytes("UTF-8"))).optString("points");
	}

	@Test
	public void accountRowWithoutAStoredAccountOpensLogin() throws Exception {
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		setting.findViewById(R.id.id_tv_account).performClick();
		assertEquals(LoginActivity.class.getName(), waitForStartedActivity(setting).getComponent().getClassName());
	}

	@Test
	public void accountRowWithAStoredAccountChecksItAndOpensUserInfo() throws Exception {
		registerAccount("zhang@example.com", "secret", null);
		// The stored hash is of a different password than the server holds, so the account check
		// fails with a toast and the same click is repeated after storing the right one.
		storeAccount("zhang@example.com", "wrong");
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		setting.findViewById(R.id.id_tv_account).performClick();
		assertEquals("登录失败", waitForToast());

		storeAccount("zhang@example.com", "secret");
		setting.findViewById(R.id.id_tv_account).performClick();
		assertEquals(UserInfoActivity.class.getName(), waitForStartedActivity(setting).getComponent().getClassName());
	}

	@Test
	public void loginChecksTheInputAndOpensUserInfo() throws Exception {
		registerAccount("li@example.com", "secret", null);
		// Another account is stored first to show that a successful login replaces it.
		storeAccount("old@example.com", "old");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// A name without @ fails the email check before the password is looked at; then the empty
		// password is caught; only a wrong password reaches the server.
		type(login, R.id.et_account, "li.example.com");
		login.findViewById(R.id.btn_login).performClick();
		assertEquals("请输入正确的电子邮箱", waitForToast());
		type(login, R.id.et_account, "li@example.com");
		login.findViewById(R.id.btn_login).performClick();
		assertEquals("请输入密码", waitForToast());
		type(login, R.id.et_password, "secrets");
		login.findViewById(R.id.btn_login).performClick();
		assertEquals("登录失败", waitForToast());

		type(login, R.id.et_password, "secret");
		login.findViewById(R.id.btn_login).performClick();
		assertEquals(UserInfoActivity.class.getName(), waitForStartedActivity(login).getComponent().getClassName());
		// the account that logged in is stored, with the MD5 of its password only
		assertEquals("li@example.com", stored("AccountName"));
		assertEquals(MD5.encode("secret".getBytes("UTF-8")), stored("AccountPassword"));
	}

	@Test
	public void registerChecksTheInputGivesThirtyPointsAndOpensLogin() throws Exception {
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		// With every field empty the email message appears first, so the checks run email,
		// password, confirmation, phone in that order.
		register.findViewById(R.id.btn_register).performClick();
		assertEquals("请输入正确的电子邮箱", waitForToast());
		type(register, R.id.et_account, "wang@example.com");
		register.findViewById(R.id.btn_register).performClick();
		assertEquals("请输入密码", waitForToast());
		type(register, R.id.et_password, "secret");
		type(register, R.id.et_password_confirm, "secret2");
		register.findViewById(R.id.btn_register).performClick();
		assertEquals("两次输入的密码不一致", waitForToast());
		type(register, R.id.et_password_confirm, "secret");
		// Ten digits starting with 2 is rejected; the eleven digits starting with 1 below are
		// accepted.
		type(register, R.id.et_phone, "2380000000");
		register.findViewById(R.id.btn_register).performClick();
		assertEquals("手机号码格式不正确", waitForToast());

		type(register, R.id.et_phone, "13800000000");
		register.findViewById(R.id.btn_register).performClick();
		assertEquals("注册成功", waitForToast());
		assertEquals(LoginActivity.class.getName(), waitForStartedActivity(register).getComponent().getClassName());
		assertEquals(MD5.encode("secret".getBytes("UTF-8")), stored("AccountPassword"));
		// The server credits the new account's points after the screen moves on, so the test polls
		// until it reports 30.
		waitUntil(() -> "30".equals(serverPoints("wang@example.com", "secret")));

		// the same name again is refused by the server
		register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		type(register, R.id.et_account, "wang@example.com");
		type(register, R.id.et_password, "other");
		type(register, R.id.et_password_confirm, "other");
		register.findViewById(R.id.btn_register).performClick();
		assertEquals("注册失败", waitForToast());
	}

	@Test
	public void userInfoShowsPointsAndRankRefreshesAndUploads() throws Exception {
		// Two accounts, with 45 and 100 points, give the rank shown on the user info screen.
		registerAccount("zhao@example.com", "secret", "45");
		registerAccount("qian@example.com", "secret", "100");
		storeAccount("zhao@example.com", "secret");
		UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
		assertEquals("zhao@example.com", text(info, R.id.tv_account));
		// The app's own thread fills g_pointTotal from the server; the refresh then shows it.
		waitUntil(() -> GlobalCache.g_pointTotal == 45);
		info.findViewById(R.id.btn_refresh).performClick();
		assertEquals("45", text(info, R.id.tv_point));
		assertEquals("排名前10", text(info, R.id.tv_rank));
		// Lets this screen's upload and request threads end before points change, so they cannot
		// race the next step.
		joinAppThreads();

		// points earned in the app are uploaded when the user info opens again
		GlobalMethod.addPoint(5);
		Robolectric.buildActivity(UserInfoActivity.class).setup();
		waitUntil(() -> "50".equals(serverPoints("zhao@example.com", "secret")));
	}
}
