/*
 * Classifies a link coming from a web page. decordUrlToBean parses it and, only for the
 * qiantoappview scheme with a host, marks it as an in-app link, keeping the host as page name and
 * the title query parameter as title. Any other input, null included, yields a bean with the flag
 * false and empty url and title.
 */
package com.rd.qnz.http.bean;

import android.net.Uri;

/**
 * 网页里交给应用打开的链接：qiantoappview://页面名?title=标题，如
 * qiantoappview://record.html?title=投资记录；其他链接不是。
 */
public class WebViewToAppBean {

	private static final String SCHEME = "qiantoappview";

	private boolean qianToAppView;
	/**
	 * Empty defaults, together with the null-to-empty handling in decordUrlToBean, mean both
	 * getters always return non-null strings.
	 */
	private String url = "";
	private String title = "";

	public static WebViewToAppBean decordUrlToBean(String link) {
		WebViewToAppBean bean = new WebViewToAppBean();
		Uri uri = Uri.parse(link == null ? "" : link);
		// The scheme matches case-insensitively, and a host is required, so an opaque link such as
		// "qiantoappview:foo" has no host and is rejected.
		if (SCHEME.equalsIgnoreCase(uri.getScheme()) && uri.getHost() != null) {
			bean.qianToAppView = true;
			bean.url = uri.getHost();
			String title = uri.getQueryParameter("title");
			bean.title = title == null ? "" : title;
		}
		return bean;
	}

	public boolean isQianToAppView() {
		return qianToAppView;
	}

	/** 页面名，如 "record.html" */
	public String getUrl() {
		return url;
	}

	public String getTitle() {
		return title;
	}
}
