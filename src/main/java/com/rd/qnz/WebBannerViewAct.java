/*
 * Opens the page from web_url, adding the userId extra as a query parameter when it is present and
 * not empty.
 */
package com.rd.qnz;

/**
 * 横幅、公告的活动网页：打开 web_url，有 userId 时带上它。
 */
public class WebBannerViewAct extends WebViewAct {

	@Override
	protected String getUrl() {
		String url = super.getUrl();
		String userId = getIntent().getStringExtra("userId");
		if (userId == null || userId.equals("")) {
			return url;
		}
		return url + (url.contains("?") ? "&" : "?") + "userId=" + userId;
	}
}
