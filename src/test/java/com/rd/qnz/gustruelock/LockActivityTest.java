/*
 * Tests the gesture lock. With no saved pattern, LockActivity finishes and hands off to
 * LockSetupActivity. There a pattern must be drawn twice; it is stored hashed under a per-user key
 * and then unlocks the app. Each wrong pattern counts down the tries, and the last one logs the
 * user out to LoginGaiAct with the token cleared. draw() turns a string of cell digits into touch
 * events on LockPatternView.
 */
package com.rd.qnz.gustruelock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.TextView;

import com.rd.qnz.AppTest;
import com.rd.qnz.R;
import com.rd.qnz.custom.MyApplication;
import com.rd.qnz.login.LoginGaiAct;
import com.rd.qnz.tools.BaseParam;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LockActivityTest extends AppTest {

	private final Activity host = Robolectric.buildActivity(Activity.class).setup().get();

	/**
	 * Starts LockActivity from the host and builds the screen from the recorded intent.
	 */
	private Activity lock() {
		host.startActivity(new Intent(host, LockActivity.class));
		return open(host, LockActivity.class);
	}

	/** Draws the cells ("0".."8", row by row) on the screen's pattern view. */
	private static void draw(Activity a, String cells) {
		// Idles first so the pattern view has been laid out and has a real width and height before
		// cell centres are computed.
		shadowOf(Looper.getMainLooper()).idle();
		LockPatternView v = (LockPatternView) a.findViewById(R.id.lock_pattern);
		// x and y are kept outside the loop so the final ACTION_UP lands on the last drawn cell.
		float w = v.getWidth() / 3f, h = v.getHeight() / 3f, x = 0, y = 0;
		for (int i = 0; i < cells.length(); i++) {
			int c = cells.charAt(i) - '0';
			// Each cell maps to the centre of its third of the view. For example, in a 900x900
			// view cell 4 is column 1, row 1, at (450, 450).
			x = (c % 3 + 0.5f) * w;
			y = (c / 3 + 0.5f) * h;
			v.dispatchTouchEvent(MotionEvent.obtain(0, 0, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void patternDrawnTwiceIsSavedAndUnlocks() {
		logIn();
		Activity first = lock();
		assertTrue(first.isFinishing());
		Activity setup = open(first, LockSetupActivity.class);
		draw(setup, "012");
		// Three cells are rejected as too short, and the screen shows that message.
		assertEquals(setup.getString(R.string.lockpattern_recording_incorrect_too_short), text(setup, R.id.hzssmmTextView));
		// The same four-cell pattern drawn twice is taken as confirmed, and the setup screen
		// finishes.
		draw(setup, "0124");
		draw(setup, "0124");
		assertTrue(setup.isFinishing());
		SharedPreferences sp = user();
		String saved = sp.getString(LockSetupActivity.key(sp), "");
		assertNotEquals("", saved);
		// The stored value must be non-empty and not the plain cell string.
		assertNotEquals("0124", saved);
		// Clears the flag so the next LockActivity asks for the pattern; the test then expects a
		// correct draw to set the flag again.
		MyApplication.getInstance().isLock = false;
		Activity unlock = lock();
		draw(unlock, "0124");
		assertTrue(unlock.isFinishing());
		assertTrue(MyApplication.getInstance().isLock);
	}

	@Test
	public void wrongPatternShowsTriesLeftAndTheLastLogsOut() {
		logIn();
		SharedPreferences sp = user();
		// Seeds a saved pattern with the same key and hash that LockSetupActivity uses, skipping
		// the setup screen.
		sp.edit().putString(LockSetupActivity.key(sp), LockSetupActivity.hash(sp, "0124")).commit();
		Activity a = lock();
		draw(a, "3456");
		// After one wrong draw the screen says four tries are left.
		assertEquals("密码错误，还可以再输入4次", text(a, R.id.count));
		// Four more wrong draws make five in all, and the last one must finish the screen and log
		// out.
		for (int i = 0; i < 4; i++) {
			draw(a, "3456");
		}
		assertTrue(a.isFinishing());
		assertEquals(LoginGaiAct.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertEquals("", sp.getString(BaseParam.QIAN_SHAREDPREFERENCES_USER_OAUTHTOKEN, ""));
	}
}
