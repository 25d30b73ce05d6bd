/*
 * Tests the account balance screen and the transfer-out screen (BaoBaoOutActivity) against the
 * ApiServer from AppTest. The balance test checks the shown and stored balance, the record rows
 * and where the two bottom buttons lead. The transfer tests check that the server's daily limit is
 * enforced, that an amount made only of a point is refused, that a valid transfer shows its
 * success panel, and that leaving the screen stops any later result query.
 */
package com.rd.qnz.homepage;

import static com.rd.qnz.my.MyAccountScreensTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.rd.qnz.AppTest;
import com.rd.qnz.CztxAct;
import com.rd.qnz.R;
import com.rd.qnz.my.RechargeWithdrawAct;
import com.rd.qnz.server.ApiServer;
import com.rd.qnz.tools.BaseParam;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

public class AccountBalanceActivityTest extends AppTest {

	private final Activity host = Robolectric.buildActivity(Activity.class).setup().get();

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void balanceListsItsRecordsAndOpensRechargeScreens() {
		logIn();
		AccountBalanceActivity.start(host);
		AccountBalanceActivity a = open(host, AccountBalanceActivity.class);
		assertTrue(waitFor(() -> text(a, R.id.account_balance_my_balance).equals("10000.00")));
		assertEquals("10000.00", user().getString(BaseParam.QIAN_SHAREDPREFERENCES_USER_USERMONEY, ""));
		// rows() from MyAccountScreensTest collects the list's row texts. The records must include
		// a recharge, a withdrawal and a transfer in.
		assertTrue(waitFor(() -> rows(a, R.id.listview).containsAll(List.of("充值", "+17500.00", "提现", "-500.00", "转入钱贝勒"))));
		a.findViewById(R.id.account_balance_bottom_lift).performClick();
		assertEquals(CztxAct.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		a.findViewById(R.id.account_balance_bottom_right).performClick();
		assertEquals(RechargeWithdrawAct.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void transferOutOverTodaysLimitIsRefusedAndAValidOneSucceeds() {
		logIn();
		ApiServer.User seeded = server.users.get(ApiServer.PHONE);
		// Records 4800 as already transferred out today on the server's user. The screen's intro
		// is then expected to show 200.00 as what can still go out.
		seeded.bmOutToday = 4800;
		BaoBaoOutActivity.start(host, "2000.00");
		BaoBaoOutActivity a = open(host, BaoBaoOutActivity.class);
		assertTrue(waitFor(() -> text(a, R.id.baobao_out_top_intro).contains("200.00")));
		// 300 is above the 200 still allowed, so the app shows a toast instead of completing the
		// transfer.
		type(a, R.id.baobao_out_input_money_edit, "300");
		type(a, R.id.baobao_out_input_password_edit, "123456");
		a.findViewById(R.id.baobao_out_bottom_sure_btn).performClick();
		// The toast uses a custom layout, so its text is read from toast_txt rather than through
		// ShadowToast's text helper.
		assertEquals("额度超出了今日可提额度", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_txt)).getText().toString());
		type(a, R.id.baobao_out_input_money_edit, "150");
		a.findViewById(R.id.baobao_out_bottom_sure_btn).performClick();
		View success = a.findViewById(R.id.baobao_out_success_lay);
		// Each round moves the looper clock on by one second, so work the screen posts with a
		// delay gets to run.
		assertTrue(waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			return success.getVisibility() == View.VISIBLE;
		}));
		// The figures follow from the 150 moved: 2000 - 150 = 1850 remaining and 10000 + 150 =
		// 10150 in the account.
		assertEquals("钱贝勒剩余：1850.00元", text(a, R.id.baobao_out_success_baobao_money));
		assertEquals("账户最新余额：10150.00元", text(a, R.id.baobao_out_success_balance_money));
	}

	@Test
	public void transferOutRefusesAPointAloneAndQueriesNoResultOnceTheScreenIsLeft() throws Exception {
		logIn();
		BaoBaoOutActivity.start(host, "2000.00");
		// Keeps the ActivityController so the test can later drive the screen through pause, stop
		// and destroy.
		ActivityController<BaoBaoOutActivity> c = Robolectric.buildActivity(BaoBaoOutActivity.class, shadowOf(host).getNextStartedActivity()).setup();
		BaoBaoOutActivity a = c.get();
		assertTrue(waitFor(() -> text(a, R.id.baobao_out_top_intro).contains("2000.00")));
		// An amount of just "." must be refused with a toast before any request is sent.
		type(a, R.id.baobao_out_input_money_edit, ".");
		type(a, R.id.baobao_out_input_password_edit, "123456");
		a.findViewById(R.id.baobao_out_bottom_sure_btn).performClick();
		assertEquals("请输入正确的金额", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_txt)).getText().toString());
		type(a, R.id.baobao_out_input_money_edit, "150");
		a.findViewById(R.id.baobao_out_bottom_sure_btn).performClick();
		// the order is known, and its first result query waits two seconds
		assertTrue(waitFor(() -> ReflectionHelpers.getField(a, "mOrder") != null));
		// Destroys the screen before its delayed query runs. The test then advances the looper by
		// ten seconds and sleeps briefly so any late request would have reached the server.
		c.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		Thread.sleep(500);
		// Reads the request list under the server's lock, the same lock the other tests hold
		// around it.
		synchronized (server) {
			assertTrue(server.requests.stream().noneMatch(p -> "bmOutResult".equals(p.get("service"))));
		}
	}
}
