/*
 * Tests the feedback screen. A logged-in user's text is sent together with the user id and the
 * screen closes; text made only of spaces is refused with a toast before any request is sent.
 */
package com.rd.qnz.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.rd.qnz.AppTest;
import com.rd.qnz.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class MoreSuggestActTest extends AppTest {

	/**
	 * Built as a field, so it exists before logIn() runs inside the test body.
	 */
	private final MoreSuggestAct act = Robolectric.buildActivity(MoreSuggestAct.class).setup().get();

	@Test
	public void feedbackReachesTheStandIn() {
		// The counter shows the characters left: typing 8 characters gives 192, which implies a
		// limit of 200.
		logIn();
		((EditText) act.findViewById(R.id.more_suggest_content)).setText("希望增加更多产品");
		assertEquals("192", ((TextView) act.findViewById(R.id.more_suggest_count)).getText().toString());
		act.findViewById(R.id.more_suggest_commit).performClick();
		assertTrue(waitFor(act::isFinishing));
		assertEquals("希望增加更多产品", server.feedback.get(0).get("content"));
		assertEquals("1", server.feedback.get(0).get("userId"));
	}

	@Test
	public void emptyFeedbackIsRefusedBeforeAnyRequest() {
		((EditText) act.findViewById(R.id.more_suggest_content)).setText("   ");
		// Three spaces count as empty, so the content is trimmed before the empty check.
		act.findViewById(R.id.more_suggest_commit).performClick();
		assertEquals("请输入您的意见", ShadowToast.getTextOfLatestToast());
		assertTrue(server.requests.isEmpty());
	}
}
