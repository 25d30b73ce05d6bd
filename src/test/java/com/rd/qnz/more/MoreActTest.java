package com.rd.qnz.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.TabActivity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TabHost;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;
import com.rd.qnz.AppTest;
import com.rd.qnz.MainTabAct;
import com.rd.qnz.R;
import com.rd.qnz.WebViewAct;
import com.rd.qnz.custom.MyApplication;
import com.rd.qnz.tools.BaseParam;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

@Config(shadows = { MoreActTest.Tabs.class, MoreActTest.Host.class, MoreActTest.Spec.class })
public class MoreActTest extends AppTest {

	/** Robolectric's own shadows of these never start a tab's activity: these let the real classes run. */
	@Implements(TabActivity.class)
	public static class Tabs extends ShadowActivity {
	}

	@Implements(TabHost.class)
	public static class Host extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class Spec {
	}

	private MainTabAct tabs;

	@Before
	public void letTabsStartActivities() {
		// SDK 35 asks the SDK sandbox about each activity it starts, which Robolectric can't answer
		Object flags = ReflectionHelpers.getStaticField(Flags.class, "FEATURE_FLAGS");
		if (!(flags instanceof FakeFeatureFlagsImpl)) {
			FakeFeatureFlagsImpl fake = new FakeFeatureFlagsImpl((com.android.sdksandbox.flags.FeatureFlags) flags);
			fake.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
			ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", fake);
		}
	}

	/** The More tab, opened from the tab bar. */
	private MoreAct more() {
		tabs = Robolectric.buildActivity(MainTabAct.class).setup().get();
		tabs.findViewById(R.id.main_tab3).performClick();
		return (MoreAct) tabs.getLocalActivityManager().getActivity("more");
	}

	@Test
	public void logoutShowsOnlyWhenLoggedInAndClearsTheUser() {
		assertEquals(View.GONE, more().findViewById(R.id.user_exit).getVisibility());
		logIn();
		MoreAct more = more();
		more.findViewById(R.id.user_exit).performClick();
		assertEquals("", user().getString(BaseParam.QIAN_SHAREDPREFERENCES_USER_OAUTHTOKEN, null));
		assertEquals("", user().getString(BaseParam.QIAN_SHAREDPREFERENCES_USER_USERID, null));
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
		((MyApplication) more.getApplication()).latestDate = "1700000000";
		more.sendBroadcast(new Intent("消息公告").putExtra("latestDate", "1"));
		waitFor(() -> more.findViewById(R.id.more_messagere_btn).getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, tabs.findViewById(R.id.more_messageremind_btn).getVisibility());
		more.findViewById(R.id.more_message).performClick();
		waitFor(() -> more.findViewById(R.id.more_messagere_btn).getVisibility() == View.GONE);
		assertEquals(View.GONE, more.findViewById(R.id.more_messagere_btn).getVisibility());
		assertEquals(View.GONE, tabs.findViewById(R.id.more_messageremind_btn).getVisibility());
		assertEquals("1700000000", user().getString(BaseParam.QIAN_SHAREDPREFERENCES_USER_LATESTDATE_XIAOXI, ""));
		assertEquals(MoreAnnouncementAct.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void backOnceWarnsTwiceLeaves() {
		MoreAct more = more();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		more.dispatchKeyEvent(back);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(more.isFinishing());
		more.dispatchKeyEvent(back);
		assertTrue(more.isFinishing());
	}

	@Test
	public void closedScreenStopsListening() {
		Robolectric.buildActivity(MoreAct.class).setup().destroy();
		for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
			assertFalse(w.getBroadcastReceiver().getClass().getName().startsWith(MoreAct.class.getName()));
		}
	}
}
