/*
 * Shows a franchisee's page in a WebView, loading a signed URL built from the franchisee id passed
 * in the launching Intent. onCreate stores the application object and the id, sets up the title
 * bar, then calls initView. initView gets the URL from startWebViewRequest, which signs four
 * key=value pairs and appends the same values, plus the signature, as query parameters. A single
 * Toast held in t is reused by toastShow.
 */
package com.rd.qnz.homepage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rd.qnz.R;
import com.rd.qnz.custom.APIModel;
import com.rd.qnz.custom.KeyPatternActivity;
import com.rd.qnz.custom.MyApplication;
import com.rd.qnz.tools.BaseParam;

/**
 * 详情 - 所属钱行
 */

public class ProductContentBankAct extends KeyPatternActivity {

	//API签名方法类
	APIModel apiModel = new APIModel();

	/**
	 * Created by toastShow on its first call and kept for later calls, so each new message
	 * replaces the text of one toast.
	 */
	private Toast t;
	/**
	 * Assigned in onCreate before initView runs, because startWebViewRequest reads signType from
	 * it.
	 */
	private MyApplication myApp;

	private WebView bank_webview;
	//站间消息传参
	private String franchiseeId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.homepage_product_list_content_bank);

		myApp = (MyApplication) this.getApplication();

		/**
		 * 获取站间消息传参
		 */
		Intent intent = this.getIntent();
		// getStringExtra returns null when the extra is absent, and that value is concatenated
		// as-is into both the signed pairs and the URL.
		franchiseeId = intent.getStringExtra(BaseParam.QIAN_PRODUCT_FRANCHISEEID);

		initBar();
		// Must come after myApp and franchiseeId are assigned, because the URL is built from them.
		initView();
	}

	/**
	 * 标题栏
	 */
	private void initBar() {
		//返回按钮+iconfont
		TextView actionbar_side_left_iconfont = (TextView)findViewById(R.id.actionbar_side_left_iconfont);
		actionbar_side_left_iconfont.setVisibility(View.VISIBLE);
		// The back-button text is drawn with this asset font, so it renders as an icon glyph.
		Typeface iconfont = Typeface.createFromAsset(getAssets(), "iconfont.ttf");
		actionbar_side_left_iconfont.setTypeface(iconfont);
		actionbar_side_left_iconfont.setTextSize(25);
		actionbar_side_left_iconfont.setOnClickListener(new View.OnClickListener() { // 左边点击返回
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		//返回按钮
		TextView actionbar_side_left = (TextView)findViewById(R.id.actionbar_side_left);
		actionbar_side_left.setVisibility(View.VISIBLE);
		actionbar_side_left.setText(R.string.main_tab_text_result);
		actionbar_side_left.setOnClickListener(new View.OnClickListener() { //左边点击返回
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		//页面标题名称
		TextView actionbar_side_name = (TextView)findViewById(R.id.actionbar_side_name);
		actionbar_side_name.setVisibility(View.VISIBLE);
		actionbar_side_name.setText("所属钱行");

		//右侧按钮-iconfont
		LinearLayout actionbar_side_right_linear = (LinearLayout)findViewById(R.id.actionbar_side_right_linear);
		// Both right-side controls are hidden, so the login text set below is not visible.
		actionbar_side_right_linear.setVisibility(View.GONE);

		//右侧按钮-text
		TextView actionbar_side_right_text = (TextView)findViewById(R.id.actionbar_side_right_text);
		actionbar_side_right_text.setVisibility(View.GONE);
		actionbar_side_right_text.setText(R.string.main_tab_text_login); //登录
	}


	/**
	 * 初始化页面控件
	 */
	private void initView() {
		String web_url = startWebViewRequest(); //webview请求地址

		bank_webview = (WebView)findViewById(R.id.bank_webview);
		WebSettings webSettings = bank_webview.getSettings();
		webSettings.setJavaScriptEnabled(true);
		bank_webview.loadUrl(web_url);
		// Returning true after loadUrl keeps each link the page follows inside this WebView
		// instead of handing it to another app.
		bank_webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
	}

	/**
	 * 获取webView地址信息
	 */
	private String startWebViewRequest() {
		// Holds the same four parameter values that the query string below repeats, so the
		// signature is computed from exactly what is sent.
		String[] array = {
				BaseParam.QIAN_PRODUCT_FRANCHISEEID+"="+ franchiseeId,
				BaseParam.URL_QIAN_API_APPID + "=" + MyApplication.appId,
				BaseParam.URL_QIAN_API_SERVICE + "=" + "franchisee",
				BaseParam.URL_QIAN_API_SIGNTYPE + "=" + myApp.signType,
		};


		//参数 - 排序并生成签名
		String sign = apiModel.sortStringArray(array);

		//返回URL
		String url = BaseParam.URL_QIAN_FRANCHISEE + "?"
				+ BaseParam.QIAN_PRODUCT_FRANCHISEEID + "="+ franchiseeId +"&"
				+ BaseParam.URL_QIAN_API_APPID + "=" + MyApplication.appId + "&"
				+ BaseParam.URL_QIAN_API_SERVICE + "=" + "franchisee&"
				+ BaseParam.URL_QIAN_API_SIGNTYPE + "=" + myApp.signType + "&"
				+ BaseParam.URL_QIAN_API_SIGN + "=" + sign;

		// Prints the complete URL, including the signature, to standard output.
		System.out.println("webview = "+ url);

		return url;
	}

	/**
	 * 提示框输出
	 */
	private void toastShow(String value){
		// The first call inflates R.layout.toast and builds the Toast, and later calls only look
		// up toast_txt in the existing view to change its text.
		if(t == null){
			t = new Toast(this);
			t.setDuration(Toast.LENGTH_SHORT);
			//获得LayoutInflater对象
			LayoutInflater mInflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			View layout = mInflater.inflate(R.layout.toast, null);
			TextView toast_txt = (TextView)layout.findViewById(R.id.toast_txt);
			toast_txt.setText(value);
			t.setView(layout);
			t.show();
		}else{
			TextView toast_txt = (TextView)t.getView().findViewById(R.id.toast_txt);
			toast_txt.setText(value);
			t.show();
		}
	}
}
