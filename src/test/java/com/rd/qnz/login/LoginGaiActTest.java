/*
 * Drives the login screen under Robolectric. A bare host activity starts LoginGaiAct, and the
 * phone step runs before the password step. Each step waits for the server's reply and then checks
 * views, toasts and the stored user preferences. A login counts as accepted when the screen
 * finishes and tokens and flags are written; it counts as refused when an error text shows, the
 * screen stays open and no token is stored. The forgot-password path hands off to
 * RetrievePhoneGaiAct, which must finish before the new password is submitted on the same login
 * screen.
 */
package com.rd.qnz.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.rd.qnz.AppTest;
import com.rd.qnz.R;
import com.rd.qnz.server.ApiServer;
import com.rd.qnz.tools.BaseParam;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LoginGaiActTest extends AppTest {

	/**
	 * JUnit builds a new test instance for each test method, so every test gets its own host
	 * activity to start screens from.
	 */
	private final Activity host = Robolectric.buildActivity(Activity.class).setup().get();

	private LoginGaiAct login() {
		host.startActivity(new Intent(host, LoginGaiAct.class));
		return open(host, LoginGaiAct.class);
	}

	/** Enters the phone and waits for the password step. */
	private static void checkPhone(LoginGaiAct a, String phone) {
		type(a, R.id.login_phone, phone);
		a.findViewById(R.id.login_password_btn).performClick();
		// The wait ends on either outcome: the password row shows for a known number, or an error
		// text appears in toast_phone for a refused one. Callers then assert which of the two
		// happened.
		waitFor(() -> a.findViewById(R.id.login_password_linear).getVisibility() == View.VISIBLE
				|| ((TextView) a.findViewById(R.id.toast_phone)).length() > 0);
	}

	private static void submit(LoginGaiAct a, String password) {
		type(a, R.id.login_password, password);
		a.findViewById(R.id.login_password_btn).performClick();
		// The wait ends when the screen finishes (login accepted) or when any toast shows (login
		// refused).
		waitFor(() -> a.isFinishing() || ShadowToast.getTextOfLatestToast() != null);
	}

	private String stored(String key) {
		// Missing keys read as "", so a logged-out state is compared against an empty string
		// rather than null.
		return user().getString(key, "");
	}

	@Test
	public void seededUserLogsInAndScreenCloses() {
		LoginGaiAct a = login();
		checkPhone(a, ApiServer.PHONE);
		submit(a, ApiServer.PASSWORD);
		assertTrue(a.isFinishing());
		// The refresh token must match the one the server holds for the seeded phone; the OAuth
		// token is only checked to be non-empty.
		assertEquals(server.users.get(ApiServer.PHONE).refreshToken, stored(BaseParam.QIAN_SHAREDPREFERENCES_USER_REFRESHTOKEN));
		assertTrue(stored(BaseParam.QIAN_SHAREDPREFERENCES_USER_OAUTHTOKEN).length() > 0);
		assertEquals("1", stored(BaseParam.QIAN_SHAREDPREFERENCES_USER_USERID));
		assertEquals("1", stored(BaseParam.QIAN_SHAREDPREFERENCES_USER_REALSTATUS));
	}

	@Test
	public void emptyUnknownAndWrongAreRefused() {
		LoginGaiAct a = login();
		// With no phone typed, the click is refused on the device: the error text shows and no
		// request reaches the server.
		a.findViewById(R.id.login_password_btn).performClick();
		assertEquals("手机号码不能为空", ((TextView) a.findViewById(R.id.toast_phone)).getText().toString());
		assertTrue(server.requests.isEmpty());
		// A number the server does not know gets its error text in the same toast_phone view.
		checkPhone(a, "13900000009");
		assertEquals("用户不存在", ((TextView) a.findViewById(R.id.toast_phone)).getText().toString());
		checkPhone(a, ApiServer.PHONE);
		// A wrong password shows a toast, keeps the screen open and leaves the stored OAuth token
		// empty.
		submit(a, "wrong123");
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		assertEquals("", stored(BaseParam.QIAN_SHAREDPREFERENCES_USER_OAUTHTOKEN));
	}

	@Test
	public void forgotPasswordResetsItAndTheNewOneLogsIn() {
		LoginGaiAct a = login();
		checkPhone(a, ApiServer.PHONE);
		// The forget link is clicked after the phone check, and the phone plus a cardExist flag of
		// "1" are expected as extras on the next screen.
		a.findViewById(R.id.login_forget).performClick();
		RetrievePhoneGaiAct r = open(a, RetrievePhoneGaiAct.class);
		assertEquals(ApiServer.PHONE, r.getIntent().getStringExtra("phone"));
		assertEquals("1", r.getIntent().getStringExtra("cardExist"));
		r.findViewById(R.id.retrieve_phone_verify_btn).performClick();
		// The verification code is read back from the server and typed in, so no fixed code is
		// needed.
		assertTrue(waitFor(() -> server.lastCode(ApiServer.PHONE) != null));
		type(r, R.id.retrieve_phone_verify, server.lastCode(ApiServer.PHONE));
		type(r, R.id.retrieve_real_username, "张三");
		type(r, R.id.retrieve_real_number, "330102199001011234");
		r.findViewById(R.id.retrieve_phone_secces_btn).performClick();
		// The new-password fields only show after the identity step is accepted.
		assertTrue(waitFor(() -> r.findViewById(R.id.retrieve_phone_linear).getVisibility() == View.VISIBLE));
		type(r, R.id.retrieve_phone_password, "newpass1");
		type(r, R.id.retrieve_phone_repassword, "newpass1");
		r.findViewById(R.id.retrieve_phone_next_btn).performClick();
		assertTrue(waitFor(r::isFinishing));
		// The login screen is still open at its password step, so the new password is submitted
		// there directly.
		submit(a, "newpass1");
		assertTrue(a.isFinishing());
		assertEquals("1", stored(BaseParam.QIAN_SHAREDPREFERENCES_USER_USERID));
	}
}
