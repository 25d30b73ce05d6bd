/*
 * Checks where LoginingAct goes on start. It opens MainTabAct with or without a stored login, and
 * even when offline. With a stored login it also asks the server to refresh the token. logIn()
 * from AppTest seeds the user preferences before the screen is built, and startAndWait() pumps the
 * main looper until a started activity is recorded.
 */
package com.rd.qnz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.content.Context;

import com.rd.qnz.tools.BaseParam;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

public class LoginingActTest extends AppTest {

	/**
	 * Returns the first intent LoginingAct starts. The one-element array lets the lambda hand the
	 * intent out. The test fails if nothing starts within waitFor's ten seconds.
	 */
	private Intent startAndWait() {
		Robolectric.buildActivity(LoginingAct.class).setup();
		final ShadowApplication app = shadowOf((Application) RuntimeEnvironment.getApplication());
		final Intent[] next = new Intent[1];
		assertTrue(waitFor(() -> (next[0] = app.getNextStartedActivity()) != null));
		return next[0];
	}

	@Test
	public void startWithoutTokenOpensTabs() {
		assertEquals(MainTabAct.class.getName(), startAndWait().getComponent().getClassName());
	}

	@Test
	public void startWithTokenStoresRefreshedTokenAndOpensTabs() {
		logIn();
		String oldToken = user().getString(BaseParam.QIAN_SHAREDPREFERENCES_USER_OAUTHTOKEN, "");
		assertEquals(MainTabAct.class.getName(), startAndWait().getComponent().getClassName());
		// The refreshed token is stored only after the tabs are opened, so the test waits until
		// the stored token differs from the seeded one.
		assertTrue(waitFor(() -> !oldToken.equals(user().getString(BaseParam.QIAN_SHAREDPREFERENCES_USER_OAUTHTOKEN, ""))));
		assertEquals(server.users.get(com.rd.qnz.server.ApiServer.PHONE).refreshToken,
				user().getString(BaseParam.QIAN_SHAREDPREFERENCES_USER_REFRESHTOKEN, ""));
		assertEquals("1", user().getString(BaseParam.QIAN_SHAREDPREFERENCES_USER_REALSTATUS, ""));
	}

	@Test
	public void startWithTokenOfflineStillOpensTabs() {
		logIn();
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the app look offline. The test checks only that the tabs
		// still open.
		shadowOf(cm).setActiveNetworkInfo(null);
		assertEquals(MainTabAct.class.getName(), startAndWait().getComponent().getClassName());
	}

	@Test
	public void refusedRefreshLeavesStoredFields() {
		logIn();
		// Replaces the refresh token with a value the server does not hold, so the refresh request
		// is refused.
		user().edit().putString(BaseParam.QIAN_SHAREDPREFERENCES_USER_REFRESHTOKEN, "unknown").commit();
		String token = user().getString(BaseParam.QIAN_SHAREDPREFERENCES_USER_OAUTHTOKEN, "");
		startAndWait();
		// First waits until the request reaches the server, then idles the looper once more so any
		// reply handling has run before the stored fields are compared.
		waitFor(() -> server.requests.size() > 0);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("refreshToken", server.requests.get(0).get("service"));
		assertEquals(token, user().getString(BaseParam.QIAN_SHAREDPREFERENCES_USER_OAUTHTOKEN, ""));
		assertEquals("unknown", user().getString(BaseParam.QIAN_SHAREDPREFERENCES_USER_REFRESHTOKEN, ""));
	}
}
