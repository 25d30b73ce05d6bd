/*
 * Tests two web-page screens, each started from a bare host activity and built from its recorded
 * intent with AppTest.open. WebViewAct must load its URL under its title, expose the "myjs" bridge
 * and close on the back button. WebBannerViewNeedAccesTokenActivity must add signed token
 * parameters only when a user is logged in, and its share button must lead to a chooser carrying
 * the share text.
 */
package com.rd.qnz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.rd.qnz.custom.APIModel;
import com.rd.qnz.custom.MyApplication;
import com.rd.qnz.homepage.SharePopupWindow;
import com.rd.qnz.tools.BaseParam;

import org.junit.Test;
import org.robolectric.Robolectric;

public class WebViewActTest extends AppTest {

	/**
	 * A bare activity used only to start screens and record the intents they are started with.
	 */
	private final Activity host = Robolectric.buildActivity(Activity.class).setup().get();

	/**
	 * Reads the last URL handed to the WebView from Robolectric's shadow, since no page is
	 * actually rendered.
	 */
	private static String url(Activity a) {
		return shadowOf((WebView) a.findViewById(R.id.webview)).getLastLoadedUrl();
	}

	@Test
	public void loadsTheUrlUnderItsTitle() {
		WebViewAct.start(host, "帮助中心", BaseParam.URL_QIAN_WEB + "/api/common/help.html");
		WebViewAct act = open(host, WebViewAct.class);
		assertEquals(BaseParam.URL_QIAN_WEB + "/api/common/help.html", url(act));
		assertEquals("帮助中心", ((TextView) act.findViewById(R.id.actionbar_side_name)).getText().toString());
		assertTrue(shadowOf((WebView) act.findViewById(R.id.webview)).getJavascriptInterface("myjs") instanceof JSKit2);
		act.findViewById(R.id.actionbar_side_left).performClick();
		assertTrue(act.isFinishing());
	}

	@Test
	public void tokenPageAddsSignedTokenOnlyWhenLoggedIn() {
		// Before logIn no token is stored, so the plain URL is expected with no query.
		WebBannerViewNeedAccesTokenActivity.start(host, BaseParam.URL_QIAN_NEWS, "我是新手", "3", BaseParam.QIAN_SHARE, BaseParam.QIAN_ICON_WEB_PATH);
		assertEquals(BaseParam.URL_QIAN_NEWS, url(open(host, WebBannerViewNeedAccesTokenActivity.class)));
		logIn();
		WebBannerViewNeedAccesTokenActivity.start(host, BaseParam.URL_QIAN_NEWS, "我是新手", "3", BaseParam.QIAN_SHARE, BaseParam.QIAN_ICON_WEB_PATH);
		// Rebuilds the expected query from the same pieces: token, appId and signType, with sign
		// computed by APIModel.sortStringArray over those three pairs. The URL then reads like
		// base?oauthToken=T&appId=A&signType=MD5&sign=S.
		String pairs = "oauthToken=" + user().getString(BaseParam.QIAN_SHAREDPREFERENCES_USER_OAUTHTOKEN, "") + "&appId=" + MyApplication.appId + "&signType=MD5";
		assertEquals(BaseParam.URL_QIAN_NEWS + "?" + pairs + "&sign=" + new APIModel().sortStringArray(pairs.split("&")),
				url(open(host, WebBannerViewNeedAccesTokenActivity.class)));
	}

	@Test
	public void shareSendsTheGivenText() {
		WebBannerViewNeedAccesTokenActivity.start(host, BaseParam.URL_QIAN_NEWS, "我是新手", "3", BaseParam.QIAN_SHARE, BaseParam.QIAN_ICON_WEB_PATH);
		Activity page = open(host, WebBannerViewNeedAccesTokenActivity.class);
		page.findViewById(R.id.actionbar_side_right_text).performClick();
		SharePopupWindow popup = open(page, SharePopupWindow.class);
		popup.findViewById(R.id.share_tab0).performClick();
		// The first share tab starts a chooser that wraps an ACTION_SEND intent, and the popup
		// finishes itself.
		Intent sent = shadowOf(popup).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, sent.getAction());
		Intent send = sent.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(BaseParam.QIAN_SHARE, send.getStringExtra(Intent.EXTRA_TEXT));
		assertTrue(popup.isFinishing());
	}
}
