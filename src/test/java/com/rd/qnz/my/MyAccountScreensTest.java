/*
 * Exercises the account screens of the My tab against the server. It covers the balance and the
 * unread notice dialog, the redirect to login when logged out, the tender, repay,
 * recharge/withdraw and red-packet records, and the recharge result page. Screens are opened from
 * a bare host activity or from MyGaiAct, and their asynchronous loads are awaited with waitFor.
 * List contents are read through rows(), which asks each adapter to draw its rows. The offline
 * test counts requests per service to show that a pull made while offline ends its refresh, so a
 * later pull sends a new request.
 */
package com.rd.qnz.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rd.qnz.AppTest;
import com.rd.qnz.MainTabAct;
import com.rd.qnz.R;
import com.rd.qnz.custom.MyApplication;
import com.rd.qnz.login.LoginGaiAct;
import com.rd.qnz.server.ApiServer;
import com.rd.qnz.tools.BaseParam;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MyAccountScreensTest extends AppTest {

	private final Activity host = Robolectric.buildActivity(Activity.class).setup().get();

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The texts of the list's rows as its adapter draws them. */
	public static List<String> rows(Activity a, int id) {
		// The pull-to-refresh view wraps a ListView, and the adapter is read from that inner list.
		ListView list = ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
		List<String> out = new ArrayList<String>();
		// Adapter positions include header views, so the loop starts after them. Each row is drawn
		// fresh with a null convertView, so the texts do not depend on which rows are on screen.
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
			out.addAll(texts(list.getAdapter().getView(i, null, list)));
		}
		return out;
	}

	/** Pulls the pull-to-refresh view down at its top. */
	private static void pullDown(Activity a, int id) {
		// Drags 0 pixels sideways and 400 pixels down on the view.
		drag(a.findViewById(id), 0, 400);
	}

	/** How many requests of the service the stand-in has answered. */
	private int asked(String service) {
		// Each request is a map whose "service" entry names the call, and the count is taken while
		// holding server's monitor.
		synchronized (server) {
			return (int) server.requests.stream().filter(p -> service.equals(p.get("service"))).count();
		}
	}

	private MyGaiAct myTab() {
		return Robolectric.buildActivity(MyGaiAct.class).setup().get();
	}

	@Test
	public void myTabShowsTheBalanceAndTheNoticeUntilItIsRead() {
		logIn();
		MyGaiAct my = myTab();
		// The balance carries the 元 suffix while the usable money is shown plain; both values come
		// from the seeded user.
		assertTrue(waitFor(() -> text(my, R.id.my_account_balance).equals("10000.00元")));
		assertEquals("7000.00", text(my, R.id.my_useMoney));
		// The notice dialog shows separately from the balance load, so it gets its own wait.
		assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null));
		Dialog notice = ShadowDialog.getLatestDialog();
		assertEquals("系统升级公告", ((TextView) notice.findViewById(R.id.notice_title)).getText().toString());
		// Closing the dialog must record notice "1" as read in the seeded user's server record.
		notice.findViewById(R.id.notify_right_cancel_btn).performClick();
		assertTrue(waitFor(() -> server.users.get(ApiServer.PHONE).readNotices.contains("1")));
	}

	@Test
	public void myTabLoggedOutOpensLoginAndGoesHome() {
		// MainTabAct is built first so app.tabHost exists. A logged-out MyGaiAct then starts
		// LoginGaiAct and sends the tab host back to tab 0.
		MainTabAct tabs = Robolectric.buildActivity(MainTabAct.class).setup().get();
		MyApplication app = (MyApplication) tabs.getApplication();
		MyGaiAct my = myTab();
		assertEquals(LoginGaiAct.class.getName(), shadowOf(my).getNextStartedActivity().getComponent().getClassName());
		assertEquals(0, app.tabHost.getCurrentTab());
	}

	@Test
	public void tenderAndRepayRowsOpenTheirRecords() {
		logIn();
		MyGaiAct my = myTab();
		my.findViewById(R.id.tender_btn).performClick();
		MyTenderRecordListGaiAct tenders = open(my, MyTenderRecordListGaiAct.class);
		List<Map<String, Object>> seeded = server.tenders;
		// Waits for the first tender's name to show, then expects the second name and both
		// repayment statuses in the same list.
		assertTrue(waitFor(() -> rows(tenders, R.id.my_tender_list).contains(seeded.get(0).get("name"))));
		assertTrue(rows(tenders, R.id.my_tender_list).containsAll(List.of(seeded.get(1).get("name"), "已回款", "回款中")));
		// The baobao type button switches the list to transfer records, which show as "转入
		// +2000.00元".
		tenders.findViewById(R.id.tender_top_record_type_btn_baobao).performClick();
		assertTrue(waitFor(() -> rows(tenders, R.id.my_tender_list).contains("转入 +2000.00元")));
		// The repay button opens the same MyTenderRecordListGaiAct class, titled "我的回款". Its list
		// contains "回款中" but not the first seeded tender's name.
		my.findViewById(R.id.repay_btn).performClick();
		MyTenderRecordListGaiAct repay = open(my, MyTenderRecordListGaiAct.class);
		assertTrue(waitFor(() -> rows(repay, R.id.my_tender_list).contains("回款中")));
		assertEquals("我的回款", text(repay, R.id.actionbar_side_name));
		assertTrue(!rows(repay, R.id.my_tender_list).contains(seeded.get(0).get("name")));
	}

	@Test
	public void rechargeWithdrawSwitchesBetweenItsRecords() {
		logIn();
		host.startActivity(new Intent(host, RechargeWithdrawAct.class));
		RechargeWithdrawAct a = open(host, RechargeWithdrawAct.class);
		// Tab 1 shows the recharge (17500.00) and tab 2 the withdrawal (500.00). The switch back
		// to tab 1 is checked without waiting, so the recharge rows must show again without a new
		// load.
		assertTrue(waitFor(() -> rows(a, R.id.rw_list).containsAll(List.of("17500.00", "充值成功"))));
		a.findViewById(R.id.tab2).performClick();
		assertTrue(waitFor(() -> rows(a, R.id.rw_list).containsAll(List.of("500.00", "提现成功"))));
		assertTrue(!rows(a, R.id.rw_list).contains("17500.00"));
		a.findViewById(R.id.tab1).performClick();
		assertTrue(rows(a, R.id.rw_list).contains("17500.00"));
	}

	@Test
	public void aPullWhileOfflineEndsSoTheNextPullAsksAgain() {
		logIn();
		host.startActivity(new Intent(host, RechargeWithdrawAct.class));
		RechargeWithdrawAct records = open(host, RechargeWithdrawAct.class);
		RedpacketsAct.start(host, "1");
		RedpacketsAct packets = open(host, RedpacketsAct.class);
		host.startActivity(new Intent(host, ManagementSafeGaiAct.class));
		ManagementSafeGaiAct safe = open(host, ManagementSafeGaiAct.class);
		assertTrue(waitFor(() -> asked("rechargeWithdraw") == 1 && asked("redPacket") == 1 && asked("getLatestStatus") == 1));
		ConnectivityManager cm = (ConnectivityManager) host.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		// Each of the three screens has loaded once. In the first round there is no active
		// network, so the pulls must end without a request. In the second round the network is
		// back, and each pull must send one new request, bringing each count to 2. If an offline
		// pull left its refresh running, the second pull would do nothing and the counts would
		// stay at 1.
		for (int i = 0; i < 2; i++) {
			shadowOf(cm).setActiveNetworkInfo(i == 0 ? null : online);
			pullDown(records, R.id.rw_list);
			pullDown(packets, R.id.my_redpackets_list);
			pullDown(safe, R.id.pullrefresh);
			// Runs the queued main-thread work so each round's pulls are handled before the
			// network changes again.
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(waitFor(() -> asked("rechargeWithdraw") == 2 && asked("redPacket") == 2 && asked("getLatestStatus") == 2));
	}

	@Test
	public void redpacketsListsTheUsersPackets() {
		logIn();
		RedpacketsAct.start(host, "1");
		RedpacketsAct a = open(host, RedpacketsAct.class);
		// The seeded packets are 10.00 unused and 5.00 used.
		assertTrue(waitFor(() -> rows(a, R.id.my_redpackets_list).containsAll(List.of("10.00", "未使用", "5.00", "已使用"))));
	}

	@Test
	public void awardsShowAfterAnEmptyRedPacketTab() {
		logIn();
		// With no red packets the no_note view shows. Switching to the action tab must then list
		// the awards and make the list visible again.
		server.redPackets.clear();
		RedpacketsAct.start(host, "1");
		RedpacketsAct a = open(host, RedpacketsAct.class);
		assertTrue(waitFor(() -> a.findViewById(R.id.no_note).getVisibility() == View.VISIBLE));
		a.findViewById(R.id.my_action_btn).performClick();
		assertTrue(waitFor(() -> rows(a, R.id.my_redpackets_list).containsAll(List.of("5月投资奖励", "中国银行(6222****1234)"))));
		assertEquals(View.VISIBLE, a.findViewById(R.id.my_redpackets_list).getVisibility());
	}

	@Test
	public void rechargeResultComparesWithTheStoredBalance() {
		// The stored balance is 10000.00, and the page compares the useMoney extra with it. An
		// equal 10000.00 means the recharge is still processing; 10100.00, 100 more, means it
		// succeeded, and that amount is shown.
		user().edit().putString(BaseParam.QIAN_SHAREDPREFERENCES_USER_USERMONEY, "10000.00").commit();
		Intent result = new Intent(host, MyRechargeConfirmSeccessAct.class).putExtra("status", "1").putExtra("money", "100")
				.putExtra("daozhang", "今天");
		MyRechargeConfirmSeccessAct same = Robolectric.buildActivity(MyRechargeConfirmSeccessAct.class,
				new Intent(result).putExtra("useMoney", "10000.00")).setup().get();
		assertEquals("正在处理中", text(same, R.id.charge_text));
		MyRechargeConfirmSeccessAct done = Robolectric.buildActivity(MyRechargeConfirmSeccessAct.class,
				new Intent(result).putExtra("useMoney", "10100.00")).setup().get();
		assertEquals("充值成功", text(done, R.id.charge_text));
		assertEquals("10100.00", text(done, R.id.useMoney));
	}
}
