/*
 * Tests the security screens against the server: real-name verification, changing the login and
 * pay passwords, the security overview, adding a bank card and the gesture-lock entry. Most tests
 * log in, open a screen from a bare host activity, type into fields and click through click().
 * They then check the screen, the toasts, the seeded user's server record or the stored
 * preferences. Where a screen must come back to the foreground, it is built with an
 * ActivityController and driven through pause, stop, restart and resume, so its refresh on return
 * runs.
 */
package com.rd.qnz.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.rd.qnz.AppTest;
import com.rd.qnz.R;
import com.rd.qnz.gustruelock.LockSetupActivity;
import com.rd.qnz.login.LoginGaiAct;
import com.rd.qnz.server.ApiServer;
import com.rd.qnz.tools.BaseParam;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SecurityScreensTest extends AppTest {

	private final Activity host = Robolectric.buildActivity(Activity.class).setup().get();
	/**
	 * The server record for the seeded phone; tests change it before logIn() or read it afterwards
	 * to see what a screen changed.
	 */
	private ApiServer.User seeded() {
		return server.users.get(ApiServer.PHONE);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Clicks the view and waits for the screen to close or a toast to show. */
	private static void click(Activity a, int id) {
		// Clears earlier toasts so that only a toast caused by this click can end the wait.
		ShadowToast.reset();
		a.findViewById(id).performClick();
		waitFor(() -> a.isFinishing() || ShadowToast.getTextOfLatestToast() != null);
	}

	@Test
	public void newRealActSendsAnExpiredTokenToLogin() {
		logIn();
		// The stored token is expired on the server, so the real-name request is refused and the
		// screen must start LoginGaiAct.
		server.expire(user().getString(BaseParam.QIAN_SHAREDPREFERENCES_USER_OAUTHTOKEN, ""));
		NewRealAct.start(host);
		NewRealAct a = open(host, NewRealAct.class);
		type(a, R.id.real_name, "李四");
		type(a, R.id.real_status, "110101199001011234");
		a.findViewById(R.id.real_next_btn).performClick();
		// peekNextStartedActivity leaves the intent in place, so the getNextStartedActivity call
		// below still reads it.
		assertTrue(waitFor(() -> shadowOf(a).peekNextStartedActivity() != null));
		assertEquals(LoginGaiAct.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void updatePasswordRefusesAWrongOldOneAndChangesTheLoginPassword() {
		logIn();
		// The "login" extra "1" picks changing the login password. A wrong old password is refused
		// and keeps the screen open; the right one changes the password in the server record.
		host.startActivity(new Intent(host, UpdatePasswordAct.class).putExtra("login", "1"));
		UpdatePasswordAct a = open(host, UpdatePasswordAct.class);
		type(a, R.id.update_ypassword, "wrong123");
		type(a, R.id.update_password, "newpass1");
		type(a, R.id.update_repassword, "newpass1");
		click(a, R.id.update_password_btn);
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		type(a, R.id.update_ypassword, ApiServer.PASSWORD);
		click(a, R.id.update_password_btn);
		assertTrue(a.isFinishing());
		assertEquals("newpass1", seeded().password);
	}

	@Test
	public void forgetPasswordRefusesAWrongCodeAndSetsThePayPassword() {
		logIn();
		// The seeded user starts this test with no pay password.
		seeded().payPassword = "";
		host.startActivity(new Intent(host, ForgetPasswordAct.class));
		ForgetPasswordAct a = open(host, ForgetPasswordAct.class);
		a.findViewById(R.id.forget_verify_btn).performClick();
		assertTrue(waitFor(() -> server.lastCode(ApiServer.PHONE) != null));
		type(a, R.id.forget_card, seeded().cardId);
		type(a, R.id.forget_jypassword, "654321");
		// The test expects 000000 not to match the code the server sent; the real code is read
		// back with lastCode and typed next.
		type(a, R.id.forget_verify, "000000");
		click(a, R.id.forget_secces_btn);
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		type(a, R.id.forget_verify, server.lastCode(ApiServer.PHONE));
		click(a, R.id.forget_secces_btn);
		assertTrue(a.isFinishing());
		assertEquals("654321", seeded().payPassword);
		// Success also stores the pay-password flag "1" in the preferences.
		assertEquals("1", user().getString(BaseParam.QIAN_SHAREDPREFERENCES_USER_PAYPWDFLAG, ""));
	}

	@Test
	public void managementShowsTheRealNameStatusItGot() {
		logIn();
		// The stored status 0 is replaced by the server's status, which shows as "已认证" and is
		// saved as "1". After that the real-name row starts no activity.
		user().edit().putString(BaseParam.QIAN_SHAREDPREFERENCES_USER_REALSTATUS, "0").commit();
		host.startActivity(new Intent(host, ManagementSafeGaiAct.class));
		ManagementSafeGaiAct a = open(host, ManagementSafeGaiAct.class);
		assertTrue(waitFor(() -> text(a, R.id.real_smrz).equals("已认证")));
		assertEquals("1", user().getString(BaseParam.QIAN_SHAREDPREFERENCES_USER_REALSTATUS, ""));
		a.findViewById(R.id.safe_real_btn).performClick();
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void payPasswordSetFromTheSecurityScreenShowsItsRowsBackThere() {
		// Cleared before logIn(), so the security screen first offers the set-pay-password row.
		seeded().payPassword = "";
		logIn();
		host.startActivity(new Intent(host, ManagementSafeGaiAct.class));
		// Built from the intent that host started, with a controller so the screen's lifecycle can
		// be driven after the pay password is set.
		ActivityController<ManagementSafeGaiAct> controller = Robolectric.buildActivity(ManagementSafeGaiAct.class, shadowOf(host).getNextStartedActivity()).setup();
		ManagementSafeGaiAct safe = controller.get();
		// An array so the anonymous callback can increment the count.
		int[] starts = { 0 };
		// Registered on safe itself after setup(), so only that activity's starts are counted and
		// its first start is not included.
		safe.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			public void onActivityStarted(Activity a) { starts[0]++; }
			public void onActivityCreated(Activity a, Bundle b) {}
			public void onActivityResumed(Activity a) {}
			public void onActivityPaused(Activity a) {}
			public void onActivityStopped(Activity a) {}
			public void onActivitySaveInstanceState(Activity a, Bundle b) {}
			public void onActivityDestroyed(Activity a) {}
		});
		safe.findViewById(R.id.my_management_my_set_pay_password_list).performClick();
		ForgetPasswordAct set = open(safe, ForgetPasswordAct.class);
		set.findViewById(R.id.forget_verify_btn).performClick();
		assertTrue(waitFor(() -> server.lastCode(ApiServer.PHONE) != null));
		type(set, R.id.forget_card, seeded().cardId);
		type(set, R.id.forget_jypassword, "654321");
		type(set, R.id.forget_verify, server.lastCode(ApiServer.PHONE));
		click(set, R.id.forget_secces_btn);
		assertTrue(set.isFinishing());
		controller.pause().stop().restart().resume(); // restart() starts it too
		// Exactly one start is counted from the replay, so the rows below reflect the refresh
		// after the pay password was set.
		assertEquals(1, starts[0]);
		// The set row is hidden, and the change and forget rows are shown.
		assertEquals(View.GONE, safe.findViewById(R.id.my_management_my_set_pay_password_list).getVisibility());
		assertEquals(View.VISIBLE, safe.findViewById(R.id.my_management_my_change_pay_password_list).getVisibility());
		assertEquals(View.VISIBLE, safe.findViewById(R.id.my_management_my_forget_pay_password_list).getVisibility());
	}

	@Test
	public void cardAddedWithProvinceAndCityShowsInMyBank() {
		logIn();
		MyBankGaiAct.start(host);
		// Built from the intent that MyBankGaiAct.start issued on host.
		ActivityController<MyBankGaiAct> controller = Robolectric.buildActivity(MyBankGaiAct.class, shadowOf(host).getNextStartedActivity()).setup();
		MyBankGaiAct bank = controller.get();
		// With no card on the server, the no-card layout shows, and its button opens
		// SettingOneBankcardActivity.
		assertTrue(waitFor(() -> bank.findViewById(R.id.my_bank_no_lay).getVisibility() == View.VISIBLE));
		bank.findViewById(R.id.my_bank_no_btn).performClick();
		SettingOneBankcardActivity add = open(bank, SettingOneBankcardActivity.class);
		type(add, R.id.bank_number, "6222020000001234");
		add.findViewById(R.id.bank_city).performClick();
		// Clicking province position 1 and then city position 0 gives "江苏省 南京市". The clicks pass a
		// null view, so the choice is made by position.
		Dialog picker = ShadowDialog.getLatestDialog();
		((ListView) picker.findViewById(R.id.bank_list_province)).performItemClick(null, 1, 0);
		((ListView) picker.findViewById(R.id.bank_list_city)).performItemClick(null, 0, 0);
		assertEquals("江苏省 南京市", text(add, R.id.bank_city));
		type(add, R.id.bank_password, "123456");
		click(add, R.id.commit);
		assertTrue(add.isFinishing());
		// This replay calls start() after restart(). The card layout is then awaited, with the
		// number masked to its last four digits.
		controller.pause().stop().restart().start().resume();
		assertTrue(waitFor(() -> bank.findViewById(R.id.my_bank_lay).getVisibility() == View.VISIBLE));
		assertEquals("**** **** **** 1234", text(bank, R.id.my_bank_code));
		assertEquals("张三", text(bank, R.id.my_bank_user_name));
		// The server keeps only the city name for the card, not the province.
		assertEquals("南京市", server.cards.get(0).get("city"));
	}

	@Test
	public void gestureRowChecksTheLoginPasswordBeforeLockSetup() {
		logIn();
		host.startActivity(new Intent(host, ManagementSafeGaiAct.class));
		ManagementSafeGaiAct a = open(host, ManagementSafeGaiAct.class);
		a.findViewById(R.id.my_management_safe_lock).performClick();
		// The gesture row opens a password dialog. A wrong password shows a custom toast with its
		// text in toast_txt, and no activity starts.
		Dialog dialog = ShadowDialog.getLatestDialog();
		((TextView) dialog.findViewById(R.id.login_password)).setText("wrong123");
		// Reset so that only the toast from this confirm can end the wait below.
		ShadowToast.reset();
		dialog.findViewById(R.id.confirm).performClick();
		assertTrue(waitFor(() -> ShadowToast.getLatestToast() != null));
		assertEquals("密码错误", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_txt)).getText().toString());
		assertNull(shadowOf(a).getNextStartedActivity());
		// A second click opens a new dialog. The right password starts LockSetupActivity and
		// dismisses the dialog.
		a.findViewById(R.id.my_management_safe_lock).performClick();
		dialog = ShadowDialog.getLatestDialog();
		((TextView) dialog.findViewById(R.id.login_password)).setText(ApiServer.PASSWORD);
		dialog.findViewById(R.id.confirm).performClick();
		assertTrue(waitFor(() -> shadowOf(a).peekNextStartedActivity() != null));
		assertEquals(LockSetupActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertFalse(dialog.isShowing());
	}

	@Test
	public void realNameRedPacketIsAnnouncedOnceBackOnTheSecurityScreen() {
		// The real-name status is 0 both on the server and in the stored preferences, so the
		// real-name row opens NewRealAct.
		seeded().realStatus = "0";
		logIn();
		user().edit().putString(BaseParam.QIAN_SHAREDPREFERENCES_USER_REALSTATUS, "0").commit();
		host.startActivity(new Intent(host, ManagementSafeGaiAct.class));
		ActivityController<ManagementSafeGaiAct> controller = Robolectric.buildActivity(ManagementSafeGaiAct.class, shadowOf(host).getNextStartedActivity()).setup();
		ManagementSafeGaiAct safe = controller.get();
		safe.findViewById(R.id.safe_real_btn).performClick();
		NewRealAct real = open(safe, NewRealAct.class);
		type(real, R.id.real_name, "李四");
		type(real, R.id.real_status, "110101199001011234");
		real.findViewById(R.id.real_next_btn).performClick();
		assertTrue(waitFor(real::isFinishing));
		// Dialogs are reset before each replay so packets() only sees what that return showed. The
		// first return shows one 10元 dialog and the second shows none, so the red packet is
		// announced once.
		ShadowDialog.reset();
		controller.pause().stop().restart().start().resume();
		assertEquals(Arrays.asList("10元"), packets());
		ShadowDialog.reset();
		controller.pause().stop().restart().start().resume();
		assertEquals(Arrays.asList(), packets());
	}

	/** The amounts of the red-packet dialogs shown since the last reset. */
	private static List<String> packets() {
		return ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.toast_txt1) != null)
				.map(d -> ((TextView) d.findViewById(R.id.toast_txt1)).getText().toString()).collect(Collectors.toList());
	}
}
