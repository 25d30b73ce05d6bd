/*
 * Tests the Home tab (HomePageGaiAct inside MainTabAct) and HomePageActivity, which the member
 * count opens. The tests cover banners and their dots, the member count, the switch to the
 * products tab, banner links, the lock shown over Home after login, and the featured product. They
 * also cover the buy path through login and real-name checks, pull-to-refresh, and taps made when
 * no home data or no product has come back. home() and v4() build each screen and pump the looper
 * until its data is shown.
 */
package com.rd.qnz.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.widget.TextView;

import com.rd.qnz.AppTest;
import com.rd.qnz.MainTabAct;
import com.rd.qnz.R;
import com.rd.qnz.WebBannerViewAct;
import com.rd.qnz.custom.MyApplication;
import com.rd.qnz.gustruelock.LockActivity;
import com.rd.qnz.login.LoginGaiAct;
import com.rd.qnz.my.NewRealAct;
import com.rd.qnz.server.ApiServer;
import com.rd.qnz.tools.BaseParam;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

public class HomeScreensTest extends AppTest {

	/**
	 * Set by home() so tests can check the tab host afterwards.
	 */
	private MainTabAct tabs;

	/** The Home tab, shown when MainTabAct opens, once its banners are in the pager. */
	private HomePageGaiAct home() {
		tabs = Robolectric.buildActivity(MainTabAct.class).setup().get();
		// The Home tab's activity is found under the id "home" in the tab activity's
		// LocalActivityManager.
		HomePageGaiAct home = (HomePageGaiAct) tabs.getLocalActivityManager().getActivity("home");
		ViewPager pager = home.findViewById(R.id.viewpager);
		// The pager gets children only once the banner reply has been handled.
		assertTrue(waitFor(() -> pager.getChildCount() > 0));
		return home;
	}

	/** HomePageActivity as the member count opens it, once the featured product shows. */
	private HomePageActivity v4() {
		HomePageGaiAct home = home();
		home.findViewById(R.id.people_count).performClick();
		HomePageActivity a = open(home, HomePageActivity.class);
		// Waits until the featured product's rate is filled in, which shows the home reply has
		// been applied.
		assertTrue(waitFor(() -> text(a, R.id.homepage_first_product_earnings_rate).length() > 0));
		return a;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Returns the class name of the next activity start recorded on the application. Each call
	 * consumes one recorded start.
	 */
	private static String next() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void homeShowsAPageAndADotPerBannerAndTheMemberCount() {
		HomePageGaiAct home = home();
		// Expects one pager page and one dot view in custom_space for each server banner.
		assertEquals(server.banners.size(), ((ViewPager) home.findViewById(R.id.viewpager)).getAdapter().getCount());
		assertEquals(server.banners.size(), ((android.view.ViewGroup) home.findViewById(R.id.custom_space)).getChildCount());
		assertTrue(waitFor(() -> text(home, R.id.people_count).equals(String.valueOf(server.users.size()))));
	}

	@Test
	public void goButtonSwitchesToProducts() {
		home().findViewById(R.id.go_button).performClick();
		assertEquals(1, tabs.getTabHost().getCurrentTab());
		assertTrue(tabs.findViewById(R.id.main_tab1).isSelected());
	}

	@Test
	public void bannerOpensItsPage() {
		((ViewPager) home().findViewById(R.id.viewpager)).getChildAt(0).performClick();
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(WebBannerViewAct.class.getName(), intent.getComponent().getClassName());
		// The banner's page URL is the base URL plus "/" plus the banner's locationUrl, and its
		// fileName becomes the page title.
		assertEquals(BaseParam.URL_QIAN + "/" + server.banners.get(0).get("locationUrl"), intent.getStringExtra("web_url"));
		assertEquals(server.banners.get(0).get("fileName"), intent.getStringExtra("title"));
	}

	@Test
	public void loggedInStartShowsTheLockOverHome() {
		logIn();
		home();
		// A logged-in start opens LockActivity while the Home tab stays current.
		assertEquals(LockActivity.class.getName(), next());
		assertEquals(0, tabs.getTabHost().getCurrentTab());
	}

	@Test
	public void memberCountOpensTheFeaturedProductWithRateAndTerm() {
		HomePageActivity a = v4();
		// These values come from the server's seeded featured product.
		assertEquals("12.00", text(a, R.id.homepage_first_product_earnings_rate));
		assertEquals("期限 1 个月", text(a, R.id.homepage_first_product_time_limit));
		assertEquals(a.getString(R.string.goto_buy), text(a, R.id.homepage_goto_buy));
		assertEquals(server.banners.size(), ((ViewPager) a.findViewById(R.id.homepage_viewpager)).getAdapter().getCount());
	}

	@Test
	public void buyGoesToLoginThenRealNameThenPurchase() {
		// Changes product 1's isNewHand to "0" before the screen loads it.
		ApiServer.first(server.products, "borrowId", "1").put("isNewHand", "0");
		HomePageActivity a = v4();
		a.findViewById(R.id.homepage_goto_buy).performClick();
		assertEquals(LoginGaiAct.class.getName(), next());
		// logged in on the way, as a user whose real name is not yet verified
		((MyApplication) a.getApplication()).isLock = true;
		logIn();
		// Real-name status "0" sends the buy button to NewRealAct; "1" lets it open the purchase
		// screen.
		user().edit().putString(BaseParam.QIAN_SHAREDPREFERENCES_USER_REALSTATUS, "0").commit();
		a.findViewById(R.id.homepage_goto_buy).performClick();
		assertEquals(NewRealAct.class.getName(), next());
		user().edit().putString(BaseParam.QIAN_SHAREDPREFERENCES_USER_REALSTATUS, "1").commit();
		a.findViewById(R.id.homepage_goto_buy).performClick();
		ProductContentPurchaseGaiAct p = open(a, ProductContentPurchaseGaiAct.class);
		assertEquals("新手专享车贷", text(p, R.id.actionbar_side_name));
	}

	@Test
	public void pullDownAsksTheStandInAgain() {
		HomePageActivity a = v4();
		assertTrue(waitFor(() -> asked() == 2)); // onStart and onResume
		synchronized (server) {
			// Changes the rate under the server's lock, so the next home reply carries 13.50.
			ApiServer.first(server.products, "borrowId", "1").put("apr", "13.50");
		}
		long t = SystemClock.uptimeMillis();
		// These are the same four events that drag(view, 0, 400) sends: a press at the top, a
		// small move, a long move down, then a release.
		for (int[] e : new int[][] { { MotionEvent.ACTION_DOWN, 0 }, { MotionEvent.ACTION_MOVE, 20 }, { MotionEvent.ACTION_MOVE, 400 },
				{ MotionEvent.ACTION_UP, 400 } }) {
			a.findViewById(R.id.scrollVeiw).dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 100, e[1], 0));
		}
		assertTrue(waitFor(() -> text(a, R.id.homepage_first_product_earnings_rate).equals("13.50")));
		// The pull makes exactly one more home1xV4 request, bringing the count to three.
		assertEquals(3, asked());
	}

	@Test
	public void productTapsBeforeAnyHomeDataOpenNothing() {
		// Every home1xV4 request is refused, so the screen never receives any home data.
		server.on("home1xV4", false, (p, u) -> {
			throw new ApiServer.Refused("SYSTEM_ERROR");
		});
		HomePageActivity a = Robolectric.buildActivity(HomePageActivity.class).setup().get();
		a.findViewById(R.id.homepage_product_details).performClick();
		// Waits until a toast has appeared, then taps again. Neither tap may start an activity.
		assertTrue(waitFor(() -> ShadowToast.getLatestToast() != null));
		a.findViewById(R.id.homepage_product_details).performClick();
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void homeReplyWithoutAProductShowsTheTotalsAndItsProductTapsOpenNothing() {
		for (Map<String, Object> p : server.products) {
			// Every product gets productStatus "2", so the reply has no product to feature and
			// only the totals are shown.
			p.put("productStatus", "2");
		}
		HomePageActivity a = Robolectric.buildActivity(HomePageActivity.class).setup().get();
		assertTrue(waitFor(() -> text(a, R.id.homepage_total_person).equals(String.valueOf(server.users.size()))));
		// None of the three product taps may start an activity.
		for (int id : new int[] { R.id.homepage_product_details, R.id.homepage_first_product_tag_more, R.id.homepage_goto_buy }) {
			a.findViewById(id).performClick();
		}
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	/**
	 * Counts the home1xV4 requests the server has received, read under its lock.
	 */
	private int asked() {
		synchronized (server) {
			return (int) server.requests.stream().filter(p -> "home1xV4".equals(p.get("service"))).count();
		}
	}
}
