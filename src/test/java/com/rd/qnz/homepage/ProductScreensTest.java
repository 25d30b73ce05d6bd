/*
 * Tests the product screens against the ApiServer from AppTest: the Products tab and the series
 * list (ProductListAct), which page by pull-up and refresh by pull-down; the detail web page's buy
 * button and in-page app links; the purchase checks through to the records; and the guarantee
 * tabs. The helpers pull a PullToRefreshListView by dragging it, toggle the network through
 * ConnectivityManager's shadow, and call the WebViewClient's shouldOverrideUrlLoading to follow a
 * link the way the page would.
 */
package com.rd.qnz.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rd.qnz.AppTest;
import com.rd.qnz.MainTabAct;
import com.rd.qnz.R;
import com.rd.qnz.WebViewAct;
import com.rd.qnz.server.ApiServer;
import com.rd.qnz.tools.BaseParam;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class ProductScreensTest extends AppTest {

	private final Activity host = Robolectric.buildActivity(Activity.class).setup().get();

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static ListView list(Activity a, int id) {
		// The pull-to-refresh widget wraps a ListView, and the rows live in that inner view.
		return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
	}

	/** Pulls the list up at its bottom. */
	private static void pullUp(Activity a, int id) {
		ListView lv = list(a, id);
		// Selects the last row so the list sits at its bottom, then idles so the selection is laid
		// out before the upward drag.
		lv.setSelection(lv.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		drag(a.findViewById(id), 300, 0);
	}

	/** Pulls the list down at its top. */
	private static void pullDown(Activity a, int id) {
		ListView lv = list(a, id);
		// Scrolls back one view height at a time until the list cannot scroll up any further, so
		// the downward drag starts at the top.
		while (lv.canScrollVertically(-1)) {
			lv.scrollListBy(-lv.getHeight());
			shadowOf(Looper.getMainLooper()).idle();
		}
		drag(a.findViewById(id), 0, 300);
	}

	/**
	 * Holds the network taken away by online(false) so online(true) can put it back. online(false)
	 * must therefore be called before online(true); otherwise null is restored, which still reads
	 * as offline.
	 */
	private static NetworkInfo network;

	/** Takes the network away, or gives it back. */
	private static void online(boolean on) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// online(false) saves the current network and sets none; online(true) reinstates the saved
		// one.
		network = on ? network : cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(on ? network : null);
	}

	private static boolean link(Activity detail, String url) {
		WebView web = detail.findViewById(R.id.webview);
		// Returns whether the page's client handled the URL itself rather than letting the WebView
		// load it.
		return shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
	}

	@Test
	public void productsTabPagesByPullUpAndARowOpensItsDetail() {
		// Adds five copies of product 3 with ids 10 to 14 and distinct names, so the list has a
		// further page to load.
		for (int i = 10; i < 15; i++) {
			Map<String, Object> p = new LinkedHashMap<String, Object>(ApiServer.first(server.products, "borrowId", "3"));
			p.put("borrowId", String.valueOf(i));
			p.put("name", "车贷加推" + i);
			server.products.add(p);
		}
		MainTabAct tabs = Robolectric.buildActivity(MainTabAct.class).setup().get();
		tabs.findViewById(R.id.main_tab1).performClick();
		ProductListGaiAct a = (ProductListGaiAct) tabs.getLocalActivityManager().getActivity("product");
		ListView lv = list(a, R.id.product_list);
		// The first page gives the adapter 11 items. A pull-up adds a page, bringing it to 13,
		// with 车贷加推14 at position 12.
		assertTrue(waitFor(() -> lv.getAdapter().getCount() == 11));
		pullUp(a, R.id.product_list);
		assertTrue(waitFor(() -> lv.getAdapter().getCount() == 13));
		assertEquals("车贷加推14", ((Map<?, ?>) lv.getAdapter().getItem(12)).get(BaseParam.QIAN_PRODUCT_NAME));
		// Position 3 must open the detail page titled 车贷精选3期.
		lv.performItemClick(null, 3, 0);
		ProductDetailWebViewActivity d = open(a, ProductDetailWebViewActivity.class);
		assertTrue(waitFor(() -> text(d, R.id.actionbar_side_name).equals("车贷精选3期")));
	}

	@Test
	public void detailButtonFollowsLoginAndStatusAndRepaymentLinkStaysInApp() {
		ProductDetailWebViewActivity.start(host, "3");
		ActivityController<ProductDetailWebViewActivity> c = Robolectric.buildActivity(ProductDetailWebViewActivity.class,
				shadowOf(host).getNextStartedActivity()).setup();
		Button b = c.get().findViewById(R.id.product_tender_btn);
		// Logged out, the buy button reads 请先登录. After logIn and a pause/resume it reads 立即投资.
		assertTrue(waitFor(() -> b.getText().toString().equals("请先登录")));
		// The detail URL starts with borrowId=3, and more parameters follow the "&".
		assertTrue(shadowOf((WebView) c.get().findViewById(R.id.webview)).getLastLoadedUrl().startsWith(
				BaseParam.URL_QIAN_PRODUCT_WEB_VIEW + "?borrowId=3&"));
		logIn();
		c.pause().resume();
		assertTrue(waitFor(() -> b.getText().toString().equals("立即投资")));
		assertTrue(link(c.get(), "qiantoappview://repayment.html?title=还款说明"));
		Intent web = shadowOf(c.get()).getNextStartedActivity();
		assertEquals(WebViewAct.class.getName(), web.getComponent().getClassName());
		assertTrue(web.getStringExtra("web_url").startsWith(BaseParam.URL_QIAN_REPAYMENT_EXPLAIN));
		assertTrue(link(c.get(), "qiantoappview://reward.html?title=投资奖励"));
		assertEquals(BaseParam.URL_QIAN_WEB + "/h5/activity.html?borrowId=3", shadowOf(c.get()).getNextStartedActivity().getStringExtra("web_url"));

		// Product 5 shows 已抢光 and its button has no click listener.
		ProductDetailWebViewActivity.start(host, "5");
		ProductDetailWebViewActivity sold = open(host, ProductDetailWebViewActivity.class);
		Button sb = sold.findViewById(R.id.product_tender_btn);
		assertTrue(waitFor(() -> sb.getText().toString().equals("已抢光")));
		assertFalse(sb.hasOnClickListeners());
	}

	private static void pay(ProductContentPurchaseGaiAct p, String amount, String password) {
		// Clears earlier toasts so a check cannot pass on an old message.
		ShadowToast.reset();
		((TextView) p.findViewById(R.id.purchase_buy_money)).setText(amount);
		p.findViewById(R.id.purchase_btn).performClick();
		// A null password means no payment dialog is expected, because the amount is refused
		// before one opens.
		if (password != null) {
			Dialog dialog = ShadowDialog.getLatestDialog();
			((TextView) dialog.findViewById(R.id.zf_password)).setText(password);
			dialog.findViewById(R.id.zf_commit).performClick();
		}
	}

	@Test
	public void purchaseRefusesALowAmountAndAWrongPasswordThenBuysAndShowsInTheRecords() {
		logIn();
		ApiServer.User u = server.users.get(ApiServer.PHONE);
		double before = u.balance;
		ProductDetailWebViewActivity.start(host, "3");
		ProductDetailWebViewActivity d = open(host, ProductDetailWebViewActivity.class);
		Button b = d.findViewById(R.id.product_tender_btn);
		assertTrue(waitFor(() -> b.getText().toString().equals("立即投资")));
		b.performClick();
		ProductContentPurchaseGaiAct p = open(d, ProductContentPurchaseGaiAct.class);
		// The purchase screen shows the server's balance as formatted by ApiServer.money.
		assertTrue(waitFor(() -> text(p, R.id.purchase_my_money).equals("可用余额 " + ApiServer.money(before) + "元")));
		pay(p, "50", null);
		// 50 is below the 100 minimum, so the app refuses it with a toast before asking for a
		// password.
		assertEquals("投资金额不能低于起投金额100元", ShadowToast.getTextOfLatestToast());
		// A wrong password is refused by the server; "123456" then completes the purchase.
		pay(p, "500", "000000");
		assertTrue(waitFor(() -> "交易密码错误".equals(ShadowToast.getTextOfLatestToast())));
		pay(p, "500", "123456");
		// peek leaves the start recorded, so open() can still read and check it.
		assertTrue(waitFor(() -> shadowOf(p).peekNextStartedActivity() != null));
		ProductContentPurchaseSeccessAct r = open(p, ProductContentPurchaseSeccessAct.class);
		assertEquals("500.00", text(r, R.id.tender_money));
		// The server's balance is reduced by exactly the 500 bought.
		assertEquals(before - 500, u.balance, 0.001);

		// The record link opens ProductRecordAct, which must list the new 500.00元 purchase.
		assertTrue(link(d, "qiantoappview://record.html?title=投资记录"));
		ProductRecordAct records = open(d, ProductRecordAct.class);
		assertTrue(waitFor(() -> texts(records.findViewById(R.id.listview)).contains("500.00元")));
	}

	@Test
	public void aPullWithoutNetworkEndsItsSpinner() {
		host.startActivity(new Intent(host, ProductListAct.class).putExtra("productType", "1"));
		// The same offline-pull check runs on the series list and then on the Products tab screen.
		for (Activity a : new Activity[] { open(host, ProductListAct.class), Robolectric.buildActivity(ProductListGaiAct.class).setup().get() }) {
			assertTrue(waitFor(() -> list(a, R.id.product_list).getAdapter().getCount() > 1));
			online(false);
			pullDown(a, R.id.product_list);
			assertEquals("请检查网络连接是否正常", ShadowToast.getTextOfLatestToast());
			// The first child of the pull-to-refresh view has empty text, which the test takes as
			// the pull having ended.
			assertEquals("", ((TextView) ((ViewGroup) a.findViewById(R.id.product_list)).getChildAt(0)).getText().toString());
			// Restores the network before the next screen is checked.
			online(true);
		}
	}

	@Test
	public void seriesListAsksAgainForAPageThatDidNotLoadAndShowsNoRowsAFailedPullCleared() {
		// Adds eight copies of product 3 so the series list has later pages to load.
		for (int i = 10; i < 18; i++) {
			Map<String, Object> p = new LinkedHashMap<String, Object>(ApiServer.first(server.products, "borrowId", "3"));
			p.put("borrowId", String.valueOf(i));
			server.products.add(p);
		}
		AtomicBoolean down = new AtomicBoolean();
		// While down is set, every productList request fails with SYSTEM_ERROR. Otherwise the
		// server returns the requested page of the products of the asked-for type.
		server.on("productList", false, (p, u) -> {
			ApiServer.check(!down.get(), "SYSTEM_ERROR");
			return ApiServer.page(ApiServer.where(server.products, "productType", p.get("productType")), p);
		});
		host.startActivity(new Intent(host, ProductListAct.class).putExtra("productType", "1"));
		ProductListAct a = open(host, ProductListAct.class);
		ListView lv = list(a, R.id.product_list);
		// The first page gives the adapter 11 items.
		assertTrue(waitFor(() -> lv.getAdapter().getCount() == 11));
		down.set(true);
		// The pull-up fails on the server, and the loading dialog must close. A second pull-up is
		// then made offline.
		pullUp(a, R.id.product_list);
		assertTrue(waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()));
		online(false);
		pullUp(a, R.id.product_list);
		online(true);
		down.set(false);
		// With the server and network back, a pull-up must load the page that failed, bringing the
		// adapter to 16 items.
		pullUp(a, R.id.product_list);
		assertTrue(waitFor(() -> lv.getAdapter().getCount() == 16));

		down.set(true);
		// A failing pull-down must leave the list empty both at once and after the reply.
		pullDown(a, R.id.product_list);
		assertEquals(1, lv.getCount()); // the list view is told at once: no old row is left to tap
		assertTrue(waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()));
		assertEquals(1, lv.getCount());
	}

	@Test
	public void guaranteeWithoutAListOrWithABrokenOneShowsNoTabs() {
		// Both a missing vouch list and a truncated JSON one must leave tab_count hidden.
		for (String vouch : new String[] { null, "[{" }) {
			ProductContentGuaranteeAct g = Robolectric.buildActivity(ProductContentGuaranteeAct.class,
					new Intent().putExtra("vouchList", vouch)).setup().get();
			assertEquals(View.GONE, g.findViewById(R.id.tab_count).getVisibility());
		}
	}

	@Test
	public void seriesListShowsItsProductsWithTheirPresaleTime() {
		host.startActivity(new Intent(host, ProductListAct.class).putExtra("productType", "1"));
		ProductListAct a = open(host, ProductListAct.class);
		ListView lv = list(a, R.id.product_list);
		// The series list has 8 items. Row 4 must show its presale time as 明天 followed by a time
		// and 开售.
		assertTrue(waitFor(() -> lv.getAdapter().getCount() == 8));
		TextView presale = lv.getAdapter().getView(4, null, lv).findViewById(R.id.che_product_time1);
		assertTrue(presale.getText().toString().matches("明天 \\d\\d:\\d\\d 开售"));
	}
}
