/*
 * Opens an activity page that needs the logged-in user: when a token is saved, the token, appId
 * and signType are appended as query parameters, followed by a sign computed over those three
 * pairs. A share button in the title bar opens SharePopupWindow with the type and shareText extras
 * passed to start.
 */
package com.rd.qnz;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.rd.qnz.custom.APIModel;
import com.rd.qnz.custom.MyApplication;
import com.rd.qnz.custom.Profile;
import com.rd.qnz.homepage.SharePopupWindow;
import com.rd.qnz.tools.BaseParam;

/**
 * 要知道用户的活动网页：已登录时地址带上签名的 oauthToken；标题栏的分享按 type 与分享文字打开分享框。
 */
public class WebBannerViewNeedAccesTokenActivity extends WebViewAct {

	public static void start(Context context, String url, String title, String type, String shareText, String shareIconUrl) {
		context.startActivity(intent(context, WebBannerViewNeedAccesTokenActivity.class, title, url)
				.putExtra("type", type).putExtra("shareText", shareText));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView share = (TextView) findViewById(R.id.actionbar_side_right_text);
		share.setVisibility(View.VISIBLE);
		share.setText("分享");
		share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SharePopupWindow.start(WebBannerViewNeedAccesTokenActivity.this, true,
						getIntent().getStringExtra("type"), getIntent().getStringExtra("shareText"));
			}
		});
	}

	@Override
	protected String getUrl() {
		String url = super.getUrl();
		String token = Profile.getoAutoToken();
		if (token.equals("")) {
			return url;
		}
		// The sign covers exactly these three pairs, sorted and joined by APIModel; the sign pair
		// itself is appended last and is not part of its input.
		String[] array = { BaseParam.QIAN_SHAREDPREFERENCES_USER_OAUTHTOKEN + "=" + token,
				BaseParam.URL_QIAN_API_APPID + "=" + MyApplication.appId,
				BaseParam.URL_QIAN_API_SIGNTYPE + "=" + MyApplication.getInstance().signType };
		// Uses "&" when the address already has a query, e.g. "page?id=2" becomes "page?id=2&...".
		StringBuffer strBuffer = new StringBuffer(url).append(url.contains("?") ? "&" : "?");
		for (String pair : array) {
			strBuffer.append(pair).append("&");
		}
		return strBuffer.append(BaseParam.URL_QIAN_API_SIGN).append("=").append(new APIModel().sortStringArray(array)).toString();
	}
}
