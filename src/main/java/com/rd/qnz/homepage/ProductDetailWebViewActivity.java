/*
 * Shows one product's detail page in a WebView and drives the bottom invest button from a
 * separately fetched product record. onCreate reads the borrow id from the intent and the stored
 * login token and verification status, builds the UI, and requests the product detail on a
 * background thread; onResume repeats that read and request. Results come back to mHandler, which
 * stores the product fields and sets the button's text, background and listener by product status.
 * Links that decode to app views are turned into native screens by MyWebViewClient, and the
 * button's onClick routes the user to login, verification, pay password setup or purchase.
 */
package com.rd.qnz.homepage;

import static com.rd.qnz.tools.BaseParam.*;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rd.qnz.JSKit;
import com.rd.qnz.R;
import com.rd.qnz.WebViewAct;
import com.rd.qnz.custom.APIModel;
import com.rd.qnz.custom.KeyPatternActivity;
import com.rd.qnz.custom.MyApplication;
import com.rd.qnz.custom.Profile;
import com.rd.qnz.http.bean.WebViewToAppBean;
import com.rd.qnz.login.LoginGaiAct;
import com.rd.qnz.my.ForgetPasswordAct;
import com.rd.qnz.my.NewRealAct;
import com.rd.qnz.popup.CustomProgressDialog;
import com.rd.qnz.popup.GetDialog;
import com.rd.qnz.tools.AppTool;
import com.rd.qnz.tools.BaseParam;
import com.rd.qnz.tools.Check;
import com.rd.qnz.tools.webservice.JsonRequeatThreadProductContent;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Map;

public class ProductDetailWebViewActivity extends KeyPatternActivity implements OnClickListener {
	private String vouchList;
	private WebView mWebView;
	private JSKit js;
	private ImageView mNoLoaded;
	private TextView mTitle;
	private TextView mBackBtn;
	private TextView mBackImage;
	private TextView mShareBtn;
	private Button mBottomBtn;
	private GetDialog mGetDialog;
	private CustomProgressDialog mProgressDialog;
	private CustomProgressDialog progressDialog = null;
	private Typeface iconfont;
	
	private SharedPreferences preferences;
	private MyApplication myApp;
	
	private String mBorrowId;
	private String mTitleValue;
	private String mFlowMoney;
	private String mFlowCount;

	private String mStyle;
	private String mType;
	private String mAuthoToken;
	private String mRealStatus;
	private String mIsDay;

	private String mLowestAccount;
	private String mLastRepayTime;
	private String mApr;
	
	private String mProductStatus;
	/**
	 * Total amount of the product; together with mAccountYes it decides whether the product is
	 * full and how much is left to buy.
	 */
	private double mAccount;
	private double mAccountYes;
	private double mBalance;
	private String mBrType;

	private int mTimeLimitDay;
	private int mTimeLimit;

	private String franchiseeId;

	private String act_url;
	

	/**
	 * Page names carried by app links inside the detail page; shouldOverrideUrlLoading compares
	 * the decoded link's url against these to pick the screen to open.
	 */
	private static String FROM_WEB_URL_EXPLAIN = "explain.html";
	private static String FROM_WEB_URL_REWARD = "reward.html";
	private static String FROM_WEB_URL_RECORD = "record.html";
	private static String FROM_WEB_URL_KNOW = "know.html";
	private static String FROM_WEB_URL_ENSURE = "ensure.html";
	private static String FROM_WEB_URL_REPAYMENT = "repayment.html";

	/**
	 * Holds the page name of the most recently intercepted app link, set in
	 * shouldOverrideUrlLoading before the comparisons.
	 */
	private String mGetAccountJSMethod;
	
	/**
	 * Launcher that stores the borrow id under the same extra key onCreate reads, so callers only
	 * need the id.
	 */
	public static void start(Context context, String borrowId){
		Intent intent = new Intent(context, ProductDetailWebViewActivity.class);
		intent.putExtra(BaseParam.QIAN_PRODUCT_BORROWID,borrowId);
		context.startActivity(intent);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_product_detail_webview);
		Intent intent = getIntent();
		// The borrow id feeds the detail request, the web page URL and every screen opened from
		// here.
		mBorrowId = intent.getStringExtra(BaseParam.QIAN_PRODUCT_BORROWID);
		myApp = (MyApplication) getApplication();
		preferences = getSharedPreferences(BaseParam.QIAN_SHAREDPREFERENCES_USER, MODE_PRIVATE);
		// Empty string is the default, so a user who never logged in has an empty token, which the
		// button logic treats as logged out.
		mAuthoToken = preferences.getString(BaseParam.QIAN_SHAREDPREFERENCES_USER_OAUTHTOKEN, "");
		mRealStatus = preferences.getString(BaseParam.QIAN_SHAREDPREFERENCES_USER_REALSTATUS, "");
		initView();
		// Runs after initView because the response handler writes into mTitle and mBottomBtn,
		// which initView looks up.
		getProductDetailData();
	}

	/**
	 * Sends the signed getProductDetail request; with no network it only shows a toast and nothing
	 * is requested.
	 */
	private void getProductDetailData() {
		if ((Check.hasInternet(this))) {
			APIModel apiModel = new APIModel();
			ArrayList<String> param = new ArrayList<String>();
			ArrayList<String> value = new ArrayList<String>();
			param.add(BaseParam.QIAN_PRODUCT_BORROWID);
			value.add(mBorrowId);
			param.add(URL_QIAN_API_APPID);
			value.add(MyApplication.appId);
			param.add(URL_QIAN_API_SERVICE);
			value.add("getProductDetail");
			param.add(URL_QIAN_API_SIGNTYPE);
			value.add(myApp.signType);
			// The signature is computed over these "key=value" strings, so they must carry exactly
			// the same values as the param and value lists sent with the request.
			String[] array = {
					QIAN_PRODUCT_BORROWID + "=" + mBorrowId,
					URL_QIAN_API_APPID + "=" + MyApplication.appId,
					URL_QIAN_API_SERVICE + "=" + "getProductDetail",
					URL_QIAN_API_SIGNTYPE + "=" + myApp.signType };
			String sign = apiModel.sortStringArray(array);
			param.add(URL_QIAN_API_SIGN);
			value.add(sign);
			// The request runs off the main thread and posts its result to mHandler, which was
			// created on the main thread, so the UI updates in handleMessage happen there.
			new Thread(new JsonRequeatThreadProductContent(this,myApp,mHandler,param,value)).start();
		}else{
			Toast.makeText(this, "请检查网络连接是否正常", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Builds the URL of the web detail page, signed like the detail request but with service
	 * getProductDetail2.
	 */
	private String getWebViewLoadUrl(){
		StringBuffer productWebUrl = new StringBuffer();
		APIModel apiModel = new APIModel();
		ArrayList<String> param = new ArrayList<String>();
		ArrayList<String> value = new ArrayList<String>();
		param.add(BaseParam.QIAN_PRODUCT_BORROWID);
		value.add(mBorrowId);
		param.add(URL_QIAN_API_APPID);
		value.add(MyApplication.appId);
		param.add(URL_QIAN_API_SERVICE);
		value.add("getProductDetail2");
		param.add(URL_QIAN_API_SIGNTYPE);
		value.add(myApp.signType);
		String[] array = {
				QIAN_PRODUCT_BORROWID + "=" + mBorrowId,
				URL_QIAN_API_APPID + "=" + MyApplication.appId,
				URL_QIAN_API_SERVICE + "=" + "getProductDetail2",
				URL_QIAN_API_SIGNTYPE + "=" + myApp.signType };
		String sign = apiModel.sortStringArray(array);
		param.add(URL_QIAN_API_SIGN);
		productWebUrl.append(URL_QIAN_PRODUCT_WEB_VIEW + "?");
		// Each signed pair is appended with a trailing "&" and the sign goes last, giving for
		// example base?borrowId-pair&appId-pair&service-pair&signType-pair&sign-pair with no
		// trailing separator.
		for(int i = 0; i < array.length; i++){
			productWebUrl.append(array[i]);
				productWebUrl.append("&");
		}
		productWebUrl.append(URL_QIAN_API_SIGN + "=" + sign);
		return productWebUrl.toString();
	}
	
	/**
	 * Sets up the title bar, dialogs and WebView, then starts loading the detail page while
	 * showing the placeholder image instead of the WebView.
	 */
	private void initView() {
		progressDialog = new GetDialog().getLoginDialog(this,"正在获取数据..");
		initBar();
		mWebView = (WebView) findViewById(R.id.webview);
		mNoLoaded = (ImageView) findViewById(R.id.background_no_record);
		js = new JSKit(this);
		mWebView.setWebChromeClient(new WebChromeClient());
		mBottomBtn = (Button) findViewById(R.id.product_tender_btn);
		mBottomBtn.setOnClickListener(this);
		mGetDialog = new GetDialog();
		String dialogStr = getString(R.string.loading);
		mProgressDialog = mGetDialog.getLoginDialog(this, dialogStr);
		mWebView.getSettings().setDefaultTextEncodingName("UTF-8");
		// LOAD_NO_CACHE makes every load of the detail page go to the network, so the page
		// reflects current product data.
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		mWebView.getSettings().setJavaScriptEnabled(true);
		// Exposes the JSKit object to page scripts under the name "myjs".
		mWebView.addJavascriptInterface(js, "myjs");
		mWebView.setWebViewClient(new MyWebViewClient());
		mWebView.loadUrl(getWebViewLoadUrl());
		// The placeholder stays visible and the WebView hidden until onPageFinished swaps them.
		mNoLoaded.setVisibility(View.VISIBLE);
		mWebView.setVisibility(View.GONE);
	}
	
	/**
	 * Reads a text asset into one string; lines are joined without line breaks, and any read
	 * failure returns null after printing the stack trace.
	 */
	public String getFromAssets(String fileName){
		try { 
			   InputStreamReader inputReader = new InputStreamReader( getResources().getAssets().open(fileName) ); 
			   BufferedReader bufReader = new BufferedReader(inputReader); 
			   String line=""; 
			   String result=""; 
			   while((line = bufReader.readLine()) != null) 
			    result += line; 
			   if(bufReader != null){
				   bufReader.close();
			   }
			   if(inputReader != null){
				   inputReader.close();
			   }
			   return result; 
		  } catch (Exception e) { 
		   e.printStackTrace(); 
		  } 
		return null;
	}
	
	/**
	 * Configures the title bar: the icon-font back button and the hidden text back button both
	 * close the screen, the title is set, and the right-hand text view becomes an icon-font share
	 * button.
	 */
	private void initBar(){
		mBackImage = (TextView) findViewById(R.id.actionbar_side_left_iconfont);
		mBackImage.setVisibility(View.VISIBLE);
		iconfont = Typeface.createFromAsset(getAssets(), "iconfont.ttf");
		mBackImage.setTypeface(iconfont);
		mBackImage.setTextSize(25.0f);
		mBackImage.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		mBackBtn = (TextView) findViewById(R.id.actionbar_side_left);
		mBackBtn.setVisibility(View.GONE);
		mBackBtn.setText(R.string.main_tab_text_result);
		mBackBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mTitle = (TextView) findViewById(R.id.actionbar_side_name);
		mTitle.setVisibility(View.VISIBLE);
		mTitle.setText("产品详情");
		LinearLayout actionbar_side_right_linear = (LinearLayout) findViewById(R.id.actionbar_side_right_linear);
		actionbar_side_right_linear.setVisibility(View.GONE);
		mShareBtn = (TextView) findViewById(R.id.actionbar_side_right_text);
		mShareBtn.setVisibility(View.VISIBLE);
		mShareBtn.setTypeface(iconfont);
		mShareBtn.setTextSize(25.0f);
		mShareBtn.setText(R.string.iconfont_product_fenxiang);
		mShareBtn.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// Opens the share popup for this product screen.
				SharePopupWindow.start(ProductDetailWebViewActivity.this, true, "1", "");
			}
		});
		
	}
	
	/**
	 * Receives the product detail result; every message code goes through the default branch, so
	 * the what value does not change the handling.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			int what = msg.what;
			Bundle bundle = msg.getData();
			ArrayList<Parcelable> productList = bundle.getParcelableArrayList(QIAN_REQUEAT_PRODUCT_CONTENT);
			switch (what) {
			default:
				// isFinishing is checked so the dialog is not dismissed on a screen that is
				// already closing.
				if (mProgressDialog!=null&&mProgressDialog.isShowing()&&!isFinishing()) {
					mProgressDialog.dismiss();
				}
				if (productList != null) {
					// The first list entry holds the response fields as a string map; only
					// resultCode "1" updates the screen.
					Map<String, String> map = (Map<String, String>) productList.get(0);
					String resultCode = map.get("resultCode");
					System.out.println("resultCode = "+resultCode);
					if(resultCode.equals("1")){
						act_url = map.get(QIAN_PRODUCT_ACT_URL);
						franchiseeId = map.get(QIAN_PRODUCT_FRANCHISEEID);
						mTitleValue = map.get(QIAN_PRODUCT_NAME);
						mFlowCount = map.get(QIAN_PRODUCT_FLOWCOUNT);
						mFlowMoney = map.get(QIAN_PRODUCT_FLOWMONEY);
						mTitle.setText(mTitleValue);
						
						mType = map.get(QIAN_PRODUCT_TYPE);
						mStyle = map.get(QIAN_PRODUCT_STYLE);
						mIsDay = map.get(QIAN_PRODUCT_ISDAY);
						// These detail fields must be numeric strings, since parseInt and
						// parseDouble throw on anything else.
						mTimeLimitDay = Integer.parseInt(map.get(QIAN_PRODUCT_TIMELIMITDAY));
						mTimeLimit = Integer.parseInt(map.get(QIAN_PRODUCT_TIMELIMIT));
						mApr = map.get(QIAN_PRODUCT_APR);
						mLowestAccount = map.get(QIAN_PRODUCT_LOWESTACCOUNT);
						mLastRepayTime = map.get(QIAN_PRODUCT_LASTREPAYTIME);
						mAccount = Double.parseDouble(map.get(QIAN_PRODUCT_ACCOUNT));
						mAccountYes = Double.parseDouble(map.get(QIAN_PRODUCT_ACCOUNTYES));
						// Remaining amount open for purchase, e.g. account 10000 with 2500 already
						// bought leaves 7500, which is passed on to the purchase screen.
						mBalance = mAccount - mAccountYes;
						mBrType = map.get(QIAN_PRODUCT_BR_TYPE);
						mProductStatus = map.get(QIAN_PRODUCT_PRODUCTSTATUS);
						// Status "2" is sold out, "1" open, "4" finished, "0" presale showing the
						// sale time, "3" repaying; only status "1" keeps the click listener, the
						// others disable the button and use the pressed-down background.
						if(TextUtils.equals(mProductStatus, "2")){
							mBottomBtn.setOnClickListener(null);
							mBottomBtn.setText("已抢光");
							mBottomBtn.setBackgroundResource(R.drawable.circle_cornera_down);
						}else if(TextUtils.equals(mProductStatus, "1")){
							mBottomBtn.setOnClickListener(ProductDetailWebViewActivity.this);
							// For an open product the label tells the user the next step: log in,
							// verify real name, or invest, with new-hand products marked as
							// limited to new users.
							if(!mAuthoToken.equals("") && mAuthoToken != null){
								if(!mRealStatus.equals("0") && mRealStatus != null){
									if(map.get(QIAN_PRODUCT_ISNEWHAND).equals("1")){
										mBottomBtn.setText("仅限新手申购");
										mProductIsNewHand = true;
									}else {
										mBottomBtn.setText("立即投资");
									}
								}else{
									mBottomBtn.setText("请先实名认证");
								}
							}else{
								mBottomBtn.setText("请先登录");
							}
						}else if(TextUtils.equals(mProductStatus, "4")){
							mBottomBtn.setOnClickListener(null);
							mBottomBtn.setBackgroundResource(R.drawable.circle_cornera_down);
							mBottomBtn.setText("已完结");
						}else if(TextUtils.equals(mProductStatus, "0")){
							mBottomBtn.setOnClickListener(null);
							mBottomBtn.setText(AppTool.getHomePageTime(map.get(QIAN_PRODUCT_PRESALETIME)));
							mBottomBtn.setBackgroundResource(R.drawable.circle_cornera_down);
						}else if(TextUtils.equals(mProductStatus, "3")){
							mBottomBtn.setOnClickListener(null);
							mBottomBtn.setText("还款中");
							mBottomBtn.setBackgroundResource(R.drawable.circle_cornera_down);
						}
					}
				}
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	/**
	 * Intercepts page navigation: app-view links open native screens and return true so the
	 * WebView does not load them, while every other link falls back to the default behaviour.
	 */
	private class MyWebViewClient extends WebViewClient{

		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			boolean result = true;
			WebViewToAppBean bean = WebViewToAppBean.decordUrlToBean(url);
			if(bean.isQianToAppView()){
				mGetAccountJSMethod = bean.getUrl();
				if(TextUtils.equals(mGetAccountJSMethod,FROM_WEB_URL_ENSURE)){
					Intent intent = new Intent(ProductDetailWebViewActivity.this,WebViewAct.class);
					intent.putExtra("web_url", URL_QIAN_WEB
							+"/api/common/securityDetail.html");
					intent.putExtra("title",bean.getTitle());
					startActivity(intent);
				}else if(TextUtils.equals(mGetAccountJSMethod,FROM_WEB_URL_EXPLAIN)){
					Intent intent = new Intent(ProductDetailWebViewActivity.this, ProductMoreAct.class);
					intent.putExtra(QIAN_PRODUCT_BORROWID, mBorrowId);
					intent.putExtra(QIAN_PRODUCT_FRANCHISEEID, franchiseeId);
					startActivity(intent);
				}else if (TextUtils.equals(mGetAccountJSMethod,FROM_WEB_URL_KNOW)) {
					Intent intent = new Intent(ProductDetailWebViewActivity.this, ProductMoreAct.class);
					intent.putExtra(QIAN_PRODUCT_BORROWID, mBorrowId);
					intent.putExtra(QIAN_PRODUCT_FRANCHISEEID, franchiseeId);
					startActivity(intent);
				}else if(TextUtils.equals(mGetAccountJSMethod,FROM_WEB_URL_RECORD)){
					Intent intent = new Intent(ProductDetailWebViewActivity.this, ProductRecordAct.class);
					intent.putExtra(QIAN_PRODUCT_BORROWID, mBorrowId);
					startActivity(intent);
				}else if(TextUtils.equals(mGetAccountJSMethod,FROM_WEB_URL_REWARD)){
					Intent intent = new Intent(ProductDetailWebViewActivity.this,WebViewAct.class);
					// act_url comes from the detail response, so it stays null until mHandler has
					// processed a successful result.
					intent.putExtra("web_url", act_url);
					intent.putExtra("title",bean.getTitle());
					startActivity(intent);
				}else if(TextUtils.equals(FROM_WEB_URL_REPAYMENT, mGetAccountJSMethod)){
					// The repayment explanation page is opened with a URL signed for service
					// repaymentExplain that includes the user's token.
					WebViewAct.start(ProductDetailWebViewActivity.this, bean.getTitle(),
							getRechargeBalanceResultUrl("repaymentExplain",URL_QIAN_REPAYMENT_EXPLAIN));
				}else{
					result=super.shouldOverrideUrlLoading(view, url);
				}
				
			}else{
				result=super.shouldOverrideUrlLoading(view, url);
			}
			return result;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			view.getSettings().setJavaScriptEnabled(true);
			mNoLoaded.setVisibility(View.GONE);
			mWebView.setVisibility(View.VISIBLE);
			super.onPageFinished(view, url);
		}
	}
	
	/**
	 * Chrome client that swallows console messages and JavaScript alerts by reporting them as
	 * handled.
	 */
	private class MyWebChromeClient extends WebChromeClient{

		@Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
			return true;
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        	
        	return true;
        }
	}
	
	private Handler mWebHandler = new Handler();
	/**
	 * Each call posts one JavaScript call into the page, cycling through a(), obj.b(),
	 * window.obj.b() and c() as index goes 0, 1, 2, 3 and back to 0.
	 */
	public void init() {
		mWebHandler.post(new Runnable() {
			@Override
			public void run() {
				String url = "";
				if (index == 0) {
					index++;
					url = "javascript: a()";
				} else if (index == 1) {
					index++;
					url = "javascript: obj.b()";
				} else if (index == 2) {
					url = "javascript: window.obj.b()";
					index++;
				} else if (index == 3) {
					index = 0;
					url = "javascript: c()";
				}
				mWebView.loadUrl(url);
				Log.e("js method", "js method ="+url);
			}
		});
	}

	int index = 0;
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.product_tender_btn:
			//判断用户登录状态
			if(!mAuthoToken.equals("") && mAuthoToken != null){
				//判断用户实名认证状态
				if(!mRealStatus.equals("0") && mRealStatus != null){
					//判断产品是否已满
					if(mAccount != mAccountYes){
						//判断用户是否设置交易密码
						if(TextUtils.equals(Profile.getUserPayPassWordStatus(), "0")){
							Intent intent = new Intent(this,ForgetPasswordAct.class);
							startActivity(intent);
						}else if(mProductIsNewHand && TextUtils.equals(Profile.getUserIsNewHandStatus(),"0")){
							Toast.makeText(this, "该产品为新手标您无法投资", Toast.LENGTH_LONG).show();
						}
						else {
							ProductContentPurchaseGaiAct.start(this, mBorrowId, mProductStatus, mTitleValue, 
									mType, mFlowCount, mFlowMoney, mBalance, mIsDay, mTimeLimitDay+"", mTimeLimit+"", 
									mLowestAccount, mLastRepayTime, mStyle,mApr,mBrType);
						}
					}
				}else{
					Intent intent = new Intent(this,NewRealAct.class);
					startActivity(intent);
				}
			} else{
				Intent intent = new Intent(this, LoginGaiAct.class);
				startActivity(intent);
			}
			break;
			
		default:
			break;
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		mAuthoToken = preferences.getString(BaseParam.QIAN_SHAREDPREFERENCES_USER_OAUTHTOKEN, "");
		mRealStatus = preferences.getString(BaseParam.QIAN_SHAREDPREFERENCES_USER_REALSTATUS, "");
		getProductDetailData();
	}
	/**
	 * Builds a signed URL for a user-specific page: the query lists token, appId, service,
	 * signType, borrowId and sign in that order, joined by "&" with none after the last pair.
	 */
	private String getRechargeBalanceResultUrl(String service,String urlHost){
		MyApplication myApp = MyApplication.getInstance();
		ArrayList<String> param = new ArrayList<String>();
		ArrayList<String> value = new ArrayList<String>();
		param.add(BaseParam.QIAN_SHAREDPREFERENCES_USER_OAUTHTOKEN);
		value.add(mAuthoToken);
		param.add(URL_QIAN_API_APPID);
		value.add(MyApplication.appId);
		param.add(URL_QIAN_API_SERVICE);
		value.add(service);
		param.add(URL_QIAN_API_SIGNTYPE);
		value.add(myApp.signType);
		param.add("borrowId");
		value.add(mBorrowId);
		// The signed array holds borrowId before signType, which differs from the query order, so
		// the signature must not depend on the input order.
		String[] array = { QIAN_SHAREDPREFERENCES_USER_OAUTHTOKEN + "=" + mAuthoToken ,
				URL_QIAN_API_APPID + "=" + MyApplication.appId,
				URL_QIAN_API_SERVICE + "=" + service,
				"borrowId="+mBorrowId,
				URL_QIAN_API_SIGNTYPE + "=" + myApp.signType };
		APIModel apiModel = new APIModel();
		String sign = apiModel.sortStringArray(array);
		param.add(URL_QIAN_API_SIGN);
		value.add(sign);
		StringBuffer strBuffer = new StringBuffer();
		strBuffer.append(urlHost);
		strBuffer.append("?");
		for (int i = 0; i < value.size(); i++) {
			strBuffer.append(param.get(i));
			strBuffer.append("=");
			strBuffer.append(value.get(i));
			if (i < value.size() - 1) {
				strBuffer.append("&");
			}
		}
		return strBuffer.toString().trim();
	}
	
	private static final int WHAT_UPDATE_PERCENT = 1;
	/**
	 * Set by mHandler when an open product is flagged new-hand for a logged-in, verified user;
	 * onClick checks it against the user's new-hand status.
	 */
	private boolean mProductIsNewHand = false;
}
