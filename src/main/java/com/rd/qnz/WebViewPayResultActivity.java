/*
 * Same web page screen as WebViewAct, opened under its own activity class with a title and an
 * address.
 */
package com.rd.qnz;

import android.content.Context;

/**
 * 充值、转出结果与账户管理等签名网页，打开方式同 WebViewAct。
 */
public class WebViewPayResultActivity extends WebViewAct {

	public static void start(Context context, String title, String url) {
		context.startActivity(intent(context, WebViewPayResultActivity.class, title, url));
	}
}
