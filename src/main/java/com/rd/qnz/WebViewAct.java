/*
 * Shows a web page in a WebView with JavaScript on and an object named myjs exposed to the page.
 * The address comes from getUrl, which subclasses override to add parameters. The static intent
 * helper builds the web_url and title extras that the start methods use.
 */
package com.rd.qnz;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

/**
 * 网页界面：打开 web_url，标题栏显示 title，页面可调用 myjs.showMsg（JSKit2）；返回关闭。
 */
public class WebViewAct extends Activity {

	protected WebView mWebView;

	public static void start(Context context, String title, String url) {
		context.startActivity(intent(context, WebViewAct.class, title, url));
	}

	static Intent intent(Context context, Class<?> screen, String title, String url) {
		return new Intent(context, screen).putExtra("web_url", url).putExtra("title", title);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_webview);
		TextView back = (TextView) findViewById(R.id.actionbar_side_left);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.actionbar_side_name)).setText(getIntent().getStringExtra("title"));
		mWebView = (WebView) findViewById(R.id.webview);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setDefaultTextEncodingName("UTF-8");
		// A plain WebViewClient keeps link navigation inside this view instead of handing it to a
		// browser.
		mWebView.setWebViewClient(new WebViewClient());
		mWebView.addJavascriptInterface(new JSKit2(this), "myjs");
		// getUrl runs inside onCreate, so an override called from a subclass's super.onCreate
		// cannot use state that the subclass sets after that call.
		mWebView.loadUrl(getUrl());
	}

	/** 要打开的地址 */
	protected String getUrl() {
		return getIntent().getStringExtra("web_url");
	}
}
