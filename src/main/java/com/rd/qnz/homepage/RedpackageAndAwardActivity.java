/*
 * Shows two server-hosted pages in one WebView and lets the user switch between them with two tab
 * buttons. onCreate binds the views, reads the saved token, builds both page URLs once and loads
 * the red-packet page first. Clicks then restyle the buttons and load the matching stored URL, and
 * the icon-font back view closes the screen. Each URL carries the OAuth token, app id, service
 * name and sign type as query parameters, plus a sign that APIModel computes over those four
 * pairs.
 */
package com.rd.qnz.homepage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.rd.qnz.R;
import com.rd.qnz.custom.APIModel;
import com.rd.qnz.custom.MyApplication;
import com.rd.qnz.custom.Profile;
import com.rd.qnz.tools.BaseParam;

import java.util.ArrayList;

public class RedpackageAndAwardActivity extends Activity implements View.OnClickListener{
	private WebView mWebView;
	private TextView mBackBtn;
	private Button mRedPackageBtn;
	private Button mAwardBtn;
	 	
	private String mReadpackageUrl;
	private String mAwardUrl;
	
	private String oauthToken;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_redpackage_award);
		
		// The order matters: initView binds the WebView and initUrl builds both URLs before
		// loadMyReadpackageData uses them.
		initView();	
		initData();	
		initUrl();	
		loadMyReadpackageData();

	}
	
    /**
     * Launches this screen with no extras; everything it needs comes from preferences, Profile and
     * MyApplication.
     */
    public static void start(Context context){
		Intent i = new Intent(context, RedpackageAndAwardActivity.class);
		context.startActivity(i);
	}

	private void initView() {
		mWebView = (WebView) findViewById(R.id.my_redpackets_webView);
		mBackBtn = (TextView) findViewById(R.id.actionbar_side_left);
		mRedPackageBtn = (Button) findViewById(R.id.my_redpackets_btn);
		mAwardBtn = (Button) findViewById(R.id.my_action_btn);
		
		mRedPackageBtn.setOnClickListener(this);
		mAwardBtn.setOnClickListener(this);
		
		mBackBtn.setOnClickListener(this);
				
	    // 设置WebView支持JavaScript 
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setSupportZoom(true);
		//设置屏幕随页面缩放；	
		WebSettings websetting = mWebView.getSettings(); 		            
        websetting.setJavaScriptEnabled(true);  
        websetting.setDefaultZoom(WebSettings.ZoomDensity.FAR);  
		//设置显示缩放按钮；
		mWebView.getSettings().setBuiltInZoomControls(true);		
		mWebView.requestFocus();	
		 // The icon-font view takes the place of the plain back text view, which is hidden below;
		 // only this view's id is handled in onClick as a back action.
		 final TextView mLeftCancel = (TextView) findViewById(R.id.actionbar_side_left_iconfont);
		 mLeftCancel.setVisibility(View.VISIBLE);
		 final Typeface iconfont = Typeface.createFromAsset(getAssets(),
	                "iconfont.ttf");
		 mLeftCancel.setTypeface(iconfont);
		 mLeftCancel.setTextSize(25);
		 mLeftCancel.setTextColor(getResources().getColor(R.color.white));
		 mLeftCancel.setOnClickListener(this);
		 
		 findViewById(R.id.actionbar_side_left).setVisibility(View.GONE);
	}

	private void initData() {
		SharedPreferences preferences = getSharedPreferences(
                BaseParam.QIAN_SHAREDPREFERENCES_USER, Context.MODE_PRIVATE);
		// Falls back to an empty string when no token is saved.
		oauthToken = preferences.getString(BaseParam.QIAN_SHAREDPREFERENCES_USER_OAUTHTOKEN, "");
		
	}

	@Override
	public void onClick(View v) {
 
		switch (v.getId()) {
		case R.id.my_redpackets_btn:
			// 只记录地址本身，不记录带令牌和签名的参数
			Log.e(" H5 url = ", BaseParam.URL_QIAN_MY_H5_READPACKAGE);						
			// The selected tab gets black text on white, and the other gets white text on
			// no_background_color.
			mRedPackageBtn.setTextColor(getResources().getColor(R.color.black));				
			mRedPackageBtn.setBackgroundColor(getResources().getColor(R.color.white));					
			mAwardBtn.setTextColor(getResources().getColor(R.color.white));				
			mAwardBtn.setBackgroundColor(getResources().getColor(R.color.no_background_color));	
			loadMyReadpackageData();
			break;
			
			
		case R.id.my_action_btn:
			Log.e(" H5 url = ", BaseParam.URL_QIAN_MY_H5_AWARDRECORD);	
			mAwardBtn.setTextColor(getResources().getColor(R.color.black));				
			mAwardBtn.setBackgroundColor(getResources().getColor(R.color.white));		
			mRedPackageBtn.setTextColor(getResources().getColor(R.color.white));				
			mRedPackageBtn.setBackgroundColor(getResources().getColor(R.color.no_background_color));	
			loadMyAwardUrl();			
			break;
			
		case R.id.actionbar_side_left_iconfont:
			finish();
			break;
			
		}

	}	
	
	private void initUrl(){
		mReadpackageUrl = getRechargeBalanceResultUrl("redPacketH5", BaseParam.URL_QIAN_MY_H5_READPACKAGE);
		mAwardUrl =  getRechargeBalanceResultUrl("cashAwardRecordH5",BaseParam.URL_QIAN_MY_H5_AWARDRECORD);
		
	}
	
	
	
	/**
	 * Builds the query from two parallel lists, where index i of param names the value at index i;
	 * the sign is appended last, so it covers only the first four pairs.
	 */
	private String getRechargeBalanceResultUrl(String service, String urlHost) {

		MyApplication myApp = MyApplication.getInstance();
		// 定义接口参数
		ArrayList<String> param = new ArrayList<String>();
		ArrayList<String> value = new ArrayList<String>();
		param.add(BaseParam.QIAN_SHAREDPREFERENCES_USER_OAUTHTOKEN);
		value.add(Profile.getoAutoToken());
		param.add(BaseParam.URL_QIAN_API_APPID);
		value.add(MyApplication.appId);
	
		param.add(BaseParam.URL_QIAN_API_SERVICE);
		value.add(service);
		param.add(BaseParam.URL_QIAN_API_SIGNTYPE);
		value.add(myApp.signType);

		// 定义一个参数数组
		String[] array = {
				BaseParam.QIAN_SHAREDPREFERENCES_USER_OAUTHTOKEN + "="+Profile.getoAutoToken(),
				BaseParam.URL_QIAN_API_APPID + "=" + MyApplication.appId,
				
				BaseParam.URL_QIAN_API_SERVICE + "=" + service,
				BaseParam.URL_QIAN_API_SIGNTYPE + "=" + myApp.signType, };
		// 获得字符签名
		APIModel apiModel = new APIModel();
		// The sign is derived from the same four name=value strings that go into the query, so the
		// array and the lists must hold the same pairs with the same values.
		String sign = apiModel.sortStringArray(array);
		param.add(BaseParam.URL_QIAN_API_SIGN);
		value.add(sign);
		// 拼接地址
		StringBuffer strBuffer = new StringBuffer();
		// 获得初始url
		strBuffer.append(urlHost);
		strBuffer.append("?");
		// With four pairs plus the sign, value.size() is 5 and "&" is written after indexes 0 to 3
		// only, leaving no trailing separator.
		for (int i = 0; i < value.size(); i++) {
			strBuffer.append(param.get(i));
			strBuffer.append("=");
			strBuffer.append(value.get(i));
			if (i < value.size() - 1)
				strBuffer.append("&");
		}
		// trim drops any leading or trailing whitespace from the assembled URL.
		return strBuffer.toString().trim();
	}	
	
	private void loadMyReadpackageData(){
		// Loads the URL built in onCreate; the token inside it is not refreshed on later clicks.
		mWebView.loadUrl(mReadpackageUrl);	

	}
	
	private void loadMyAwardUrl(){
		mWebView.loadUrl(mAwardUrl);
	}
	

}
