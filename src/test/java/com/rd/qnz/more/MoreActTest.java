/*
 * Tests the More tab, both inside MainTabAct and as MoreAct on its own. It covers the logout row,
 * the help link, the unread-message dot driven by a broadcast, exiting with a double back press,
 * and removing receivers when the screen is destroyed. The tab is reached by clicking the third
 * tab button and fetching the embedded activity with id "more" from the LocalActivityManager. The
 * unread dot is checked both on MoreAct and on the tab bar.
 */
package com.rd.qnz.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.rd.qnz.AppTest;
import com.rd.qnz.MainTabAct;
import com.rd.qnz.R;
import com.rd.qnz.WebViewAct;
import com.rd.qnz.custom.MyApplication;
import com.rd.qnz.tools.BaseParam;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

public class MoreActTest extends AppTest {

	/**
	 * Set by more(); tests read it afterwards to check the tab bar views and the current tab.
	 */
	private MainTabAct tabs;

	/** The More tab, opened from the tab bar. */
	private MoreAct more() {
		tabs = Robolectric.buildActivity(MainTabAct.class).setup().get();
		tabs.findViewById(R.id.main_tab3).performClick();
		return (MoreAct) tabs.getLocalActivityManager().getActivity("more");
	}

	@Test
	public void logoutShowsOnlyWhenLoggedInAndClearsTheUser() {
		// Before logIn() the exit row is hidden; calling more() again after logIn() builds a fresh
		// MainTabAct that sees the logged-in state.
		assertEquals(View.GONE, more().findViewById(R.id.user_exit).getVisibility());
		logIn();
		MoreAct more = more();
		more.findViewById(R.id.user_exit).performClick();
		// Logout writes empty strings instead of removing the keys: with a default of null, a
		// removed key would read as null and fail.
		assertEquals("", user().getString(BaseParam.QIAN_SHAREDPREFERENCES_USER_OAUTHTOKEN, null));
		assertEquals("", user().getString(BaseParam.QIAN_SHAREDPREFERENCES_USER_USERID, null));
		// Logging out also switches the tab host back to its first tab.
		assertEquals(0, tabs.getTabHost().getCurrentTab());
	}

	@Test
	public void helpOpensTheHelpPage() {
		more().findViewById(R.id.more_help).performClick();
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(WebViewAct.class.getName(), intent.getComponent().getClassName());
		assertEquals(BaseParam.URL_QIAN_WEB + "/api/common/help.html", intent.getStringExtra("web_url"));
	}

	@Test
	public void unreadDotShowsOnBroadcastAndHidesOnceRead() {
		MoreAct more = more();
		MyApplication app = (MyApplication) more.getApplication();
		// Waits until the application has loaded a latest date, so the final check compares
		// against a real value.
		assertTrue(waitFor(() -> !app.latestDate.isEmpty()));
		// A broadcast with action "消息公告" and a latestDate extra marks a message as unread; the dot
		// must then appear in MoreAct and on the tab bar.
		more.sendBroadcast(new Intent("消息公告").putExtra("latestDate", "1"));
		waitFor(() -> more.findViewById(R.id.more_messagere_btn).getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, tabs.findViewById(R.id.more_messageremind_btn).getVisibility());
		// Opening messages hides both dots, saves the application's latest date as the read date
		// and starts MoreAnnouncementAct.
		more.findViewById(R.id.more_message).performClick();
		waitFor(() -> more.findViewById(R.id.more_messagere_btn).getVisibility() == View.GONE);
		assertEquals(View.GONE, more.findViewById(R.id.more_messagere_btn).getVisibility());
		assertEquals(View.GONE, tabs.findViewById(R.id.more_messageremind_btn).getVisibility());
		assertEquals(app.latestDate, user().getString(BaseParam.QIAN_SHAREDPREFERENCES_USER_LATESTDATE_XIAOXI, ""));
		assertEquals(MoreAnnouncementAct.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void backOnceWarnsTwiceLeaves() {
		MoreAct more = more();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first back press only shows the toast and leaves the screen open; the second press
		// finishes it.
		more.dispatchKeyEvent(back);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(more.isFinishing());
		more.dispatchKeyEvent(back);
		assertTrue(more.isFinishing());
	}

	@Test
	public void closedScreenStopsListening() {
		// Builds and destroys a standalone MoreAct. Afterwards no registered receiver may have a
		// class name starting with MoreAct's name, which also covers its inner and anonymous
		// classes.
		Robolectric.buildActivity(MoreAct.class).setup().destroy();
		for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
			assertFalse(w.getBroadcastReceiver().getClass().getName().startsWith(MoreAct.class.getName()));
		}
	}
}
