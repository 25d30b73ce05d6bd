package com.rd.qnz;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlags;
import com.android.sdksandbox.flags.Flags;

import com.rd.qnz.server.ApiServer;
import com.rd.qnz.tools.BaseParam;

import org.junit.After;
import org.junit.Before;
import org.junit.Assert;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Base of the app's tests: the stand-in server around each test, and waiting for replies. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { AppTest.Tabs.class, AppTest.Host.class, AppTest.Spec.class })
public abstract class AppTest {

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

	protected ApiServer server;

	@Before
	public void startServer() throws Exception {
		// Each test gets a new server, so users and recorded requests don't carry over.
		server = new ApiServer().start();
		// SDK 35 asks the SDK sandbox about each activity it starts, which Robolectric can't answer
		Object flags = ReflectionHelpers.getStaticField(Flags.class, "FEATURE_FLAGS");
		// The flags field is static and outlives a test, so the fake is installed once and later
		// tests find it in place.
		if (!(flags instanceof FakeFeatureFlagsImpl)) {
			FakeFeatureFlagsImpl fake = new FakeFeatureFlagsImpl((FeatureFlags) flags);
			fake.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
			ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", fake);
		}
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Runs the main looper until the condition holds, for up to ten seconds. */
	public static boolean waitFor(BooleanSupplier condition) {
		// The deadline uses the wall clock. Each pass runs the main looper's queued tasks, and the
		// sleep leaves worker threads time to post their replies.
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return true;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// An interrupt gives up and reports false, as a timeout does.
				return false;
			}
		}
		return false;
	}

	public static SharedPreferences user() {
		return RuntimeEnvironment.getApplication().getSharedPreferences(BaseParam.QIAN_SHAREDPREFERENCES_USER, Context.MODE_PRIVATE);
	}

	/** Stores a logged-in user as LoginingAct and the login screen store it. */
	public void logIn() {
		// Every field of the server's login data is stored as a string under its own key.
		java.util.Map<String, Object> data = server.login(server.users.get(ApiServer.PHONE));
		SharedPreferences.Editor editor = user().edit();
		for (java.util.Map.Entry<String, Object> e : data.entrySet()) {
			editor.putString(e.getKey(), String.valueOf(e.getValue()));
		}
		editor.commit();
	}

	/** The texts of the visible TextViews under the view. */
	public static List<String> texts(View view) {
		List<String> out = new ArrayList<String>();
		// A view that is GONE or INVISIBLE hides its whole subtree.
		if (view.getVisibility() != View.VISIBLE) {
			return out;
		}
		// Empty texts are skipped; the order is depth-first in child order.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				out.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return out;
	}

	/** Opens the screen that the activity started last, after checking it is that screen. */
	public static <T extends Activity> T open(Activity from, Class<T> screen) {
		// The returned intent is consumed, so each call sees the next one started.
		Intent intent = shadowOf(from).getNextStartedActivity();
		Assert.assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Drags a finger down the view from one height to another, as a pull does. */
	public static void drag(View v, int from, int to) {
		long t = SystemClock.uptimeMillis();
		// Down, a 20 px move toward the target, the target, then up. From 100 to 400 the finger
		// passes 120, so the view sees motion in the drag's direction before the full distance.
		for (int[] e : new int[][] { { MotionEvent.ACTION_DOWN, from }, { MotionEvent.ACTION_MOVE, from + Integer.signum(to - from) * 20 },
				{ MotionEvent.ACTION_MOVE, to }, { MotionEvent.ACTION_UP, to } }) {
			// x stays at 100 and every event shares time t.
			v.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 100, e[1], 0));
		}
	}

	/** Types the text into the screen's field. */
	public static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}
}
