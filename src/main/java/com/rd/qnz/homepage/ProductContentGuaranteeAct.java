/*
 * Shows a product's security-guarantee pages in a web view. onCreate reads a JSON array of
 * guarantee entries and a franchisee id from the launching intent. initJson turns the array into
 * m_list, and initView uses its size to show nothing, one page, or two switchable tabs. Each page
 * load goes through loadPage, which gets a signed URL from startWebViewRequest using the entry's
 * id, the franchisee id and the application's app id and sign type. The calls must run in this
 * order because initView and loadPage read m_list and franchiseeId.
 */
package com.rd.qnz.homepage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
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
import com.rd.qnz.tools.Check;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 安全保障
 */
public class ProductContentGuaranteeAct extends KeyPatternActivity {

	private MyApplication myApp;
	private Toast t;
	private WebView m_webview;
	/**
	 * Raw JSON array text from the intent; each element is expected to carry id, intro and name
	 * fields.
	 */
	private String vouchList;

	/**
	 * Produces the sign value for the vouch URL in startWebViewRequest.
	 */
	APIModel apiModel = new APIModel();
	private String franchiseeId;
	/**
	 * Parsed guarantee entries, one map per array element with keys id, intro and name; it starts
	 * empty so initView still works when parsing fails.
	 */
	private List<Map<String, String>> m_list = new ArrayList<Map<String, String>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.homepage_product_list_content_guarantee);
		myApp = (MyApplication) getApplication();
		Intent intent = getIntent();
		vouchList = intent.getStringExtra("vouchList");
		franchiseeId = intent.getStringExtra("franchiseeId");
		System.out.println("vouchList  = " + vouchList);
		// initJson must run before initView, which branches on the size of m_list.
		initJson();
		initBar();
		initView();
	}

	/**
	 * 解析传入的保障信息列表（id、intro、name）
	 */
	private void initJson() {
		try {
			// A null extra is parsed as an empty string, which the JSONArray constructor rejects
			// with a JSONException, so a missing extra ends in the catch block rather than in a
			// NullPointerException.
			JSONArray vlist = new JSONArray(vouchList == null ? "" : vouchList);
			int vSize = vlist.length();
			// A missing extra or one that is no JSON array leaves m_list empty, so initView shows
			// no tabs and loads no page.
			m_list = new ArrayList<Map<String, String>>();
			for (int i = 0; i < vSize; i++) {
				Map<String, String> map = new HashMap<String, String>();
				// If an element is not an object, getJSONObject throws and the loop stops, but
				// m_list keeps the entries added before it; a three-element array whose third
				// element is a number still yields two tabs.
				JSONObject ob = vlist.getJSONObject(i);
				map.put("id", Check.jsonGetStringAnalysis(ob, "id"));
				map.put("intro", Check.jsonGetStringAnalysis(ob, "intro"));
				map.put("name", Check.jsonGetStringAnalysis(ob, "name"));
				m_list.add(map);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 初始化界面标题栏
	 */
	private void initBar() {
		TextView actionbar_side_left_iconfont = (TextView) findViewById(R.id.actionbar_side_left_iconfont);
		actionbar_side_left_iconfont.setVisibility(View.VISIBLE);
		Typeface iconfont = Typeface.createFromAsset(getAssets(),
				"iconfont.ttf");
		actionbar_side_left_iconfont.setTypeface(iconfont);
		actionbar_side_left_iconfont.setTextSize(25);
		// Both the icon and the text on the left of the bar finish this activity.
		actionbar_side_left_iconfont
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		TextView actionbar_side_left = (TextView) findViewById(R.id.actionbar_side_left);
		actionbar_side_left.setVisibility(View.VISIBLE);
		actionbar_side_left.setText(R.string.main_tab_text_result);
		actionbar_side_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView actionbar_side_name = (TextView) findViewById(R.id.actionbar_side_name);
		actionbar_side_name.setVisibility(View.VISIBLE);
		actionbar_side_name.setText("安全保障");

		// The right side of the bar is hidden, so this screen offers no action there.
		LinearLayout actionbar_side_right_linear = (LinearLayout) findViewById(R.id.actionbar_side_right_linear);
		actionbar_side_right_linear.setVisibility(View.GONE);

		TextView actionbar_side_right_text = (TextView) findViewById(R.id.actionbar_side_right_text);
		actionbar_side_right_text.setVisibility(View.GONE);
		actionbar_side_right_text.setText(R.string.main_tab_text_login);
	}

	/**
	 * Tab views filled by initView; they are shown only when at least two entries were parsed.
	 */
	private LinearLayout tab_count, tab1, tab2;
	private TextView tab1_text, tab1_bg, tab2_text, tab2_bg;

	/**
	 * 界面控件初始化工作
	 */
	@SuppressLint("ResourceAsColor")
	private void initView() {
		tab_count = (LinearLayout) findViewById(R.id.tab_count);
		tab1 = (LinearLayout) findViewById(R.id.tab1);
		tab2 = (LinearLayout) findViewById(R.id.tab2);
		tab1_text = (TextView) findViewById(R.id.tab1_text);
		tab1_bg = (TextView) findViewById(R.id.tab1_bg);
		tab2_text = (TextView) findViewById(R.id.tab2_text);
		tab2_bg = (TextView) findViewById(R.id.tab2_bg);
		// With no entries every tab view is hidden and no page is loaded, so m_webview stays null.
		if (m_list.size() == 0) {
			tab_count.setVisibility(View.GONE);
			tab1.setVisibility(View.GONE);
			tab2.setVisibility(View.GONE);
			tab1_text.setVisibility(View.GONE);
			tab1_bg.setVisibility(View.GONE);
			tab2_text.setVisibility(View.GONE);
			tab2_bg.setVisibility(View.GONE);
		} else if (m_list.size() == 1) {
			tab_count.setVisibility(View.GONE);
			tab1.setVisibility(View.GONE);
			tab2.setVisibility(View.GONE);
			tab1_text.setVisibility(View.GONE);
			tab1_bg.setVisibility(View.GONE);
			tab2_text.setVisibility(View.GONE);
			tab2_bg.setVisibility(View.GONE);
			m_webview = (WebView) findViewById(R.id.guarantee_webview);
			// This client keeps link navigation inside the web view instead of handing it to an
			// outside browser. loadPage replaces it with an equivalent client on every load.
			m_webview.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					view.loadUrl(url);
					return true;
				}
			});
			loadPage(0);
		} else { // two or more entries: the first two are the tabs
			tab_count.setVisibility(View.VISIBLE);
			tab1.setVisibility(View.VISIBLE);
			tab2.setVisibility(View.VISIBLE);
			tab1_text.setVisibility(View.VISIBLE);
			tab1_bg.setVisibility(View.VISIBLE);
			tab2_text.setVisibility(View.VISIBLE);
			tab2_bg.setVisibility(View.VISIBLE);
			// Entries beyond the second get no tab and are never loaded.
			tab1_text.setText(m_list.get(0).get("name"));
			tab2_text.setText(m_list.get(1).get("name"));
			// The first tab starts selected, matching the loadPage(0) call below.
			tab1_bg.setBackgroundResource(R.color.red);
			tab2_bg.setBackgroundResource(R.color.white);
			// Each tab click recolours the two indicator bars so the selected one is red, then
			// reloads the web view with that entry's page.
			tab1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					tab1_bg.setBackgroundResource(R.color.red);
					tab2_bg.setBackgroundResource(R.color.white);
					loadPage(0);
				}
			});
			tab2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					tab1_bg.setBackgroundResource(R.color.white);
					tab2_bg.setBackgroundResource(R.color.red);
					loadPage(1);
				}
			});
			loadPage(0);
		}
	}

	/**
	 * Loads the page for entry pos of m_list; pos must be below m_list.size(), which initView
	 * keeps by passing only 0, or 1 when two or more entries exist.
	 */
	private void loadPage(int pos) {
		String web_url = startWebViewRequest(m_list.get(pos).get("id"));
		m_webview = (WebView) findViewById(R.id.guarantee_webview);
		m_webview.loadUrl(web_url);
		// The client is installed again on every call, so later link clicks and redirects stay
		// inside this web view.
		m_webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
	}

	/**
	 * 拼接带签名的保障信息页面地址
	 * 
	 * @param id
	 */
   private String startWebViewRequest(String id) {
      // The sign is computed over these five key=value pairs, so they must match the parameters
      // written into the URL below; adding a parameter in only one place would make the sign cover
      // a different set.
      String[] array = new String[] {
            BaseParam.QIAN_PRODUCT_ID + "=" + id,
            "franchiseeId=" + franchiseeId,
            BaseParam.URL_QIAN_API_APPID+"=" + MyApplication.appId,
            BaseParam.URL_QIAN_API_SERVICE+"=vouch",
            BaseParam.URL_QIAN_API_SIGNTYPE+"=" + myApp.signType };
      String sign = apiModel.sortStringArray(array);
      // Values are appended without URL encoding. For id 12 and franchisee id 3, the query starts
      // with the product id key, =12 and &franchiseeId=3, then continues with the app id,
      // service=vouch, the sign type and finally the sign.
      String url = BaseParam.URL_QIAN_VOUCH
            + "?"
            + BaseParam.QIAN_PRODUCT_ID
            + "="
            + id
            + "&franchiseeId="
            + franchiseeId
            + "&"
            +BaseParam.URL_QIAN_API_APPID+"="
            + MyApplication.appId
            + "&"
            +BaseParam.URL_QIAN_API_SERVICE+"=vouch&"
            +BaseParam.URL_QIAN_API_SIGNTYPE+"="
            + myApp.signType
            + "&"
            +BaseParam.URL_QIAN_API_SIGN+"=" + sign;
      System.out.println("webview = " + url);
      return url;
   }

	/**
	 * 自定义Toast
	 * 
	 * @param value
	 */
	private void toastShow(String value) {
		// One Toast is created on first use and kept in t; later calls only replace the text in
		// its custom view and show it again.
		if (t == null) {
			t = new Toast(this);
			t.setDuration(Toast.LENGTH_SHORT);
			LayoutInflater inflater = (LayoutInflater) this
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View v = inflater.inflate(R.layout.toast, null);
			TextView toast_txt = (TextView) v.findViewById(R.id.toast_txt);
			toast_txt.setText(value);
			t.setView(v);
			t.show();
		} else {
			TextView toast_txt = (TextView) t.getView().findViewById(
					R.id.toast_txt);
			toast_txt.setText(value);
			t.show();
		}
	}
}
