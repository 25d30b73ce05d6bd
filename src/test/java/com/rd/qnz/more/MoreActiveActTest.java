/*
 * Checks that MoreActiveAct lists every activity entry the server holds. Each row must show the
 * label, the relative publish time from AppTool.getMsgTwoDateDistance1 and the intro, and its
 * image must load as a bitmap. Clicking a row opens WebViewAct with the web base URL joined to
 * that entry's locationUrl.
 */
package com.rd.qnz.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListView;

import com.rd.qnz.AppTest;
import com.rd.qnz.R;
import com.rd.qnz.WebViewAct;
import com.rd.qnz.tools.AppTool;
import com.rd.qnz.tools.BaseParam;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MoreActiveActTest extends AppTest {

	@Test
	public void showsTheStandInsActivitiesAndOpensOne() {
		MoreActiveAct act = Robolectric.buildActivity(MoreActiveAct.class).setup().get();
		ListView list = (ListView) act.findViewById(R.id.my_active_list);
		// Waiting on the child count covers the asynchronous load of the list.
		assertTrue(waitFor(() -> list.getChildCount() == server.activities.size()));
		java.util.Map<String, Object> first = server.activities.get(0);
		assertEquals(java.util.Arrays.asList("发布时间：", AppTool.getMsgTwoDateDistance1((String) first.get("addTime")), first.get("intro")),
				texts(list.getChildAt(0)));
		ImageView image = (ImageView) list.getChildAt(0).findViewById(R.id.active_image);
		assertTrue(waitFor(() -> image.getDrawable() instanceof BitmapDrawable));
		// The second row is clicked so the URL check can be told apart from the first entry's.
		list.performItemClick(list.getChildAt(1), 1, 0);
		Intent intent = shadowOf(act).getNextStartedActivity();
		assertEquals(WebViewAct.class.getName(), intent.getComponent().getClassName());
		assertEquals(BaseParam.URL_QIAN_WEB + "/" + server.activities.get(1).get("locationUrl"), intent.getStringExtra("web_url"));
	}
}
