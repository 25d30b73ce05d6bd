/*
 * Checks the notice list. A newer notice is put at the front of the server's list and must show
 * above the existing "系统升级公告" entry. Tapping a row toggles the visibility of its content view.
 * Rows are looked up again by position after each click, because the adapter may redraw them.
 */
package com.rd.qnz.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.rd.qnz.AppTest;
import com.rd.qnz.R;
import com.rd.qnz.server.ApiServer;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MoreAnnouncementActTest extends AppTest {

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void showsNoticesNewestFirstAndOpensTheirText() {
		// The new notice goes in at index 0 with ApiServer.time(0) as its addTime, so two rows are
		// expected, with this one first.
		server.notices.add(0, ApiServer.row("noticeId", "2", "title", "新春活动公告", "content", "春节期间投资加息。", "addTime", ApiServer.time(0)));
		ListView list = (ListView) Robolectric.buildActivity(MoreAnnouncementAct.class).setup().get().findViewById(R.id.more_announcement_list);
		assertTrue(waitFor(() -> list.getChildCount() == 2));
		assertEquals("系统升级公告", text(list.getChildAt(1), R.id.notice_title));
		View row = list.getChildAt(0);
		assertEquals("新春活动公告", text(row, R.id.notice_title));
		assertEquals(View.GONE, row.findViewById(R.id.show_item).getVisibility());
		list.performItemClick(row, 0, 0);
		waitFor(() -> list.getChildAt(0).findViewById(R.id.show_item).getVisibility() == View.VISIBLE);
		assertEquals("春节期间投资加息。", text(list.getChildAt(0), R.id.show_item));
		// A second tap on the same row collapses its content again.
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertTrue(waitFor(() -> list.getChildAt(0).findViewById(R.id.show_item).getVisibility() == View.GONE));
	}
}
