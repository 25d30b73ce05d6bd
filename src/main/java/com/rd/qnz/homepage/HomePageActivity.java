/*
 * Home screen: on create it reads the stored login values, may open the lock screen, wires the
 * widgets and asks the server for the start-page image, while each start, resume and pull-down
 * asks for the home data. Both requests run on worker threads and hand their JSON back through
 * MyHandler on the main thread, which rebuilds the banner pager and fills the product card, the
 * totals and the cached start-page address. The banner pager advances through bannerHandler, fed
 * every five seconds by one background thread that loops until onDestroy clears mThreadIsDo.
 * Clicks on the card, banners and tags lead to web pages, product details, login, real-name or
 * purchase screens, chosen by the reply's login status and product flags and by the stored token.
 */
package com.rd.qnz.homepage;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.BitmapUtils;
import com.rd.qnz.R;
import com.rd.qnz.WebBannerViewNeedAccesTokenActivity;
import com.rd.qnz.custom.APIModel;
import com.rd.qnz.custom.KeyBackStopActivity;
import com.rd.qnz.custom.MyApplication;
import com.rd.qnz.gustruelock.LockActivity;
import com.rd.qnz.http.bean.HomepageBannerItemBean;
import com.rd.qnz.http.bean.HomepageBean;
import com.rd.qnz.http.bean.ProductItemBean;
import com.rd.qnz.image.ImageFileCache;
import com.rd.qnz.image.ImageGetFromHttp;
import com.rd.qnz.image.ImageMemoryCache;
import com.rd.qnz.login.LoginGaiAct;
import com.rd.qnz.more.MoreActiveAct;
import com.rd.qnz.my.NewRealAct;
import com.rd.qnz.popup.CustomProgressDialog;
import com.rd.qnz.popup.GetDialog;
import com.rd.qnz.tools.BaseParam;
import com.rd.qnz.tools.Check;
import com.rd.qnz.tools.Utils;
import com.rd.qnz.tools.webservice.JsonRequeatThreadGetStartPage;
import com.rd.qnz.tools.webservice.JsonRequeatThreadHomePageGaiList;
import com.rd.qnz.zoom.RoundProgressBar;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页
 */
public class HomePageActivity extends KeyBackStopActivity implements View.OnClickListener {
	private GetDialog mGetDialog;
	/**
	 * Stored real-name status. init reads it, and gotoBuy reads it again, where "0" sends the user
	 * to NewRealAct instead of buying.
	 */
	private String mRealStatus;
	/**
	 * Pull-to-refresh container. MyHandler calls onRefreshComplete after every reply, so the
	 * spinner stops whether or not the reply carried data.
	 */
	private PullToRefreshScrollView mScrollView;
	/**
	 * Set by DownLoad when its first bitmap arrives, so the reset to page 0 and the delayed post
	 * happen only once.
	 */
	private boolean loopPlayState = false;
	private List<ImageView> mImageViewList = null;
	/**
	 * Indicator dots, one per banner and in banner order. MyPageChangeListener indexes this list
	 * by page position, so it is rebuilt each time the adapter gets a new image list.
	 */
	private List<View> mViewList = null;
	private ViewPager mViewPage = null;
	private MyPagerAdapter adapter = null;
	private LinearLayout mCustomSpace = null; // banner底部小点
	private String mUserId = "";
	/**
	 * Cached login token, where an empty string means not logged in. onResume, onRestart and
	 * gotoBuy read it again from preferences, so a login made on another screen is picked up.
	 */
	private String mAauthToken;
	private Button mGotoBuyProductBtn;
	private TextView mProductAlreadyBuyIntro;
	private TextView mLimitTime;

	/**
	 * Shared application object. init marks this activity as the home page in it, and reads or
	 * writes isLock and homeCount for the lock screen.
	 */
	private MyApplication myApp;
	private Handler mHandler;

	private CustomProgressDialog mProgressDialog = null;
	/**
	 * Reset to an empty list at the start of every JsonList; the null-bitmap path in DownLoad
	 * sizes its loop by it.
	 */
	private List<Map<String, String>> banner_list = new ArrayList<Map<String, String>>();

	/**
	 * Main-thread handler given to both request threads. Their replies come back through its
	 * handleMessage as bundle strings.
	 */
	private MyHandler myHandler;
	private TextView mMyQian360SpaceBtn;

	/**
	 * 本次请求数据的返回内容
	 */
	private HomepageBean mHomepageBean;
	/**
	 * DownLoad compares its url argument to this address; an equal url clears mImageViewList
	 * instead of downloading.
	 */
	private final String SERVER_ADDRESS = BaseParam.URL_QIAN_HOMEPAGEGAI;

	/**
	 * True only after a pull-down. The flag is set after the request starts, but the reply is
	 * handled later on the main thread, so JsonList already sees true. onResume sets it back to
	 * false.
	 */
	private boolean isfresh = false;
	/**
	 * 下拉GaLLERY延时时长
	 */
	Runnable loopPlay = new Runnable() {

		public void run() {
		}
	};
	private Toast toast;
	/**
	 * Built once on the first startScrollBanner call. A Thread object can be started only once,
	 * which is why startScrollBanner checks isAlive and mBannerThreadState first.
	 */
	private Thread mBannerThread;
	/**
	 * True while the ticker loop runs and false after it exits. initTopViewPage clears it before
	 * each startScrollBanner call.
	 */
	private boolean mBannerThreadState = false;
	private boolean mThreadIsDo = true;
	/**
	 * Created with the activity on the main thread, so it may move the pager. Each message 1000
	 * steps one page and wraps at the end.
	 */
	private Handler bannerHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1000:
				// Example with 3 banners on page 2: position becomes 3, which is at least
				// getCount() of 3, so it wraps to 0.
				int position = mViewPage.getCurrentItem();
				position++;
				if (position >= adapter.getCount()) {
					position = 0;
				}
				mViewPage.setCurrentItem(position);
				break;

			default:
				break;
			}
		};
	};

	/**
	 * Opens the home screen with a plain explicit intent and no extras.
	 */
	public static void start(Context context) {
		Intent i = new Intent();
		i.setClass(context, HomePageActivity.class);
		context.startActivity(i);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_homepage);
		MobclickAgent.updateOnlineConfig(this);
		init();
		initTopBar();
		initView();
		startStartPageRequest();

	}

	@Override
	protected void onStart() {
		super.onStart();
		startDataRequest();
	}

	/**
	 * 初始化数据
	 */
	private void init() {
		SharedPreferences preferences = getSharedPreferences(BaseParam.QIAN_SHAREDPREFERENCES_USER, MODE_PRIVATE);
		mUserId = preferences.getString(BaseParam.QIAN_SHAREDPREFERENCES_USER_USERID, "");
		mGetDialog = new GetDialog();
		mAauthToken = preferences.getString(BaseParam.QIAN_SHAREDPREFERENCES_USER_OAUTHTOKEN, "");
		mRealStatus = preferences.getString(BaseParam.QIAN_SHAREDPREFERENCES_USER_REALSTATUS, "");
		myApp = (MyApplication) getApplication();
		myApp.context = this;
		myApp.homepage = true;
		// A stored token with the app not yet unlocked opens LockActivity and sets homeCount to 1.
		// With no token, or when already unlocked, isLock is cleared instead. Example: a logged-in
		// user on a cold start with isLock false sees the lock screen.
		if (!TextUtils.isEmpty(mAauthToken) && !myApp.isLock) {
			Intent intent = new Intent(this, LockActivity.class);
			startActivity(intent);
			myApp.homeCount = 1;
		} else {
			myApp.isLock = false;

		}
		myHandler = new MyHandler();
		mHandler = new Handler();
	}

	/**
	 * 初始化头部
	 */
	private void initTopBar() {
		LinearLayout actionbar_side_right_linear = (LinearLayout) findViewById(R.id.actionbar_side_right_linear);
		actionbar_side_right_linear.setVisibility(View.GONE);
		((TextView) findViewById(R.id.actionbar_side_name)).setText(R.string.homepage_title_name);
		mMyQian360SpaceBtn = (TextView) findViewById(R.id.actionbar_side_right_text);
		mMyQian360SpaceBtn.setVisibility(View.GONE);
		// The field is reassigned, so from here it holds the left action-bar text. initView
		// attaches onClick to it, and onClick matches it as actionbar_side_left.
		mMyQian360SpaceBtn = (TextView) findViewById(R.id.actionbar_side_left);
		findViewById(R.id.actionbar_side_left).setVisibility(View.VISIBLE);
		findViewById(R.id.our_service).setVisibility(View.VISIBLE);
		mMyQian360SpaceBtn.setText("我是新手");

	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		mMyQian360SpaceBtn.setOnClickListener(this);
		mViewPage = (ViewPager) findViewById(R.id.homepage_viewpager);
		mCustomSpace = (LinearLayout) findViewById(R.id.homepage_banner_bottom_point);
		mGotoBuyProductBtn = (Button) findViewById(R.id.homepage_goto_buy);
		findViewById(R.id.homepage_product_details).setOnClickListener(this);
		mGotoBuyProductBtn.setOnClickListener(this);
		mProgressDialog = new CustomProgressDialog(this);
		mLimitTime = (TextView) findViewById(R.id.homepage_first_product_time_limit);
		String format = getString(R.string.product_time_limit_day_format, 92);
		mProductAlreadyBuyIntro = (TextView) findViewById(R.id.homepage_first_product_bottom_intro);
		format = getString(R.string.product_already_buy_intro_format, 45, 500);
		mScrollView = (PullToRefreshScrollView) findViewById(R.id.scrollVeiw);
		// Pull-down restyles the header labels and sends a fresh home request. Pull-up clears
		// every label and ends the refresh at once without loading anything.
		mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				refreshView.getLoadingLayoutProxy().setLoadingDrawable(
						HomePageActivity.this.getResources().getDrawable(R.drawable.default_ptr_rotate));
				refreshView.getLoadingLayoutProxy().setPullLabel("释放财运刷新");
				refreshView.getLoadingLayoutProxy().setRefreshingLabel("财运刷新中...");
				refreshView.getLoadingLayoutProxy().setReleaseLabel("释放财运刷新");
				startDataRequest();
				isfresh = true;
			}

			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("  ");
				refreshView.getLoadingLayoutProxy().setLoadingDrawable(null);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("");
				refreshView.getLoadingLayoutProxy().setPullLabel("");
				refreshView.getLoadingLayoutProxy().setRefreshingLabel("");
				refreshView.getLoadingLayoutProxy().setReleaseLabel("");
				mScrollView.onRefreshComplete();
			}
		});

	}

	/**
	 * 设置值并且设置限制高度
	 */
	private void initViewData(HomepageBean homepageBean) {
		// 进度条
		RoundProgressBar progressBar = (RoundProgressBar) findViewById(R.id.homepage_first_product_roundProgressBar);
		TextView secondBannerLift = (TextView) findViewById(R.id.homepage_campaign_lift_image);
		ImageView secondBannerRight = (ImageView) findViewById(R.id.homepage_campaign_right_image);
		TextView secondBannerAll = (TextView) findViewById(R.id.homepage_campaign_all_image);
		TextView prepayment = (TextView) findViewById(R.id.homepage_first_product_tag_prepayment);
		// 首页新手标新手标签
		TextView newTender = (TextView) findViewById(R.id.homepage_first_product_tag_new_tender);
		TextView buying = (TextView) findViewById(R.id.homepage_first_product_tag_buying);
		TextView more = (TextView) findViewById(R.id.homepage_first_product_tag_more);
		TextView foreshow = (TextView) findViewById(R.id.homepage_first_product_tag_foreshow);
		// 收益率
		TextView earningsRate = (TextView) findViewById(R.id.homepage_first_product_earnings_rate);
		Button homepageGotoBuyBtn = (Button) findViewById(R.id.homepage_goto_buy);

		homepageGotoBuyBtn.setOnClickListener(this);

		secondBannerRight.setOnClickListener(this);
		secondBannerLift.setOnClickListener(this);
		secondBannerAll.setOnClickListener(this);
		more.setOnClickListener(this);

		if (TextUtils.equals(homepageBean.getLoginstatus(), "1")) {
			// 如果是登陆状态
			secondBannerAll.setVisibility(View.GONE);
			secondBannerRight.setVisibility(View.VISIBLE);
			secondBannerLift.setVisibility(View.VISIBLE);
			findViewById(R.id.hor_line).setVisibility(View.GONE);
			// The horizontal banner image loads only when the reply has a horBanner with a
			// non-empty url; otherwise the left view keeps whatever image it showed before.
			if (homepageBean.getHorBanner() != null && !TextUtils.isEmpty(homepageBean.getHorBanner().getUrl())) {
				BitmapUtils.getInstence().display(secondBannerLift,
						Utils.getAbsoluteUrlPath(homepageBean.getHorBanner().getUrl()));
			}

		} else {

			secondBannerAll.setVisibility(View.GONE);
			secondBannerRight.setVisibility(View.VISIBLE);
			secondBannerLift.setVisibility(View.VISIBLE);
			findViewById(R.id.hor_line).setVisibility(View.GONE);

			if (homepageBean.getHorBanner() != null && !TextUtils.isEmpty(homepageBean.getHorBanner().getUrl())) {
				BitmapUtils.getInstence().display(secondBannerLift,
						Utils.getAbsoluteUrlPath(homepageBean.getHorBanner().getUrl()));
			}

		}
		// The new-hand tag changes only when the product and its flag are present; "1" shows it
		// and any other value hides it.
		if (homepageBean.getProduct() != null && homepageBean.getProduct().getIsNewHand() != null) {
			// 是否新手标
			if (TextUtils.equals(homepageBean.getProduct().getIsNewHand(), "1")) {
				newTender.setVisibility(View.VISIBLE);
			} else {
				newTender.setVisibility(View.GONE);
			}

		}
		ProductItemBean productItemBean = homepageBean.getProduct();
		// The sold share is truncated to a whole percent. Example: account "10000" and accountYes
		// "2599" give 100.0 * 2599 / 10000 = 25.99, which shows 25. Values that are not numbers
		// throw NumberFormatException, and nothing here catches it.
		if (productItemBean != null && productItemBean.getAccount() != null
				&& !(productItemBean.getAccount() + "").equals("")) {
			double all = Double.parseDouble(productItemBean.getAccount());
			double buyYes = Double.parseDouble(productItemBean.getAccountYes());
			int progress = (int) (100.0 * buyYes / all);
			progressBar.setProgress(progress);
		}
		// A reply without a product leaves the product part as it was; the totals below still show.
		if (productItemBean != null) {
			// 设置收益率
			double apr = Double.parseDouble(productItemBean.getApr());
			DecimalFormat df = new DecimalFormat("0.00");
			earningsRate.setText(df.format(apr));
			// 设置期限
			String format;
			// For brType "3" a fixed term text is shown. For other types, isday "1" formats
			// timeLimitDay with the day string and any other value formats timeLimit with the
			// month string, and the result is rendered as HTML.
			if (TextUtils.equals(productItemBean.getBrType(), "3")) {

				mLimitTime.setText(getString(R.string.product_baobao_time_limit_intro));
			} else{
				if (TextUtils.equals(productItemBean.getIsday(), "1")) {
					format = getString(R.string.product_time_limit_day_format, productItemBean.getTimeLimitDay());
				} else {
					format = getString(R.string.product_time_limit_month_format, productItemBean.getTimeLimit());
				}

				if (!TextUtils.isEmpty(format)) {
					mLimitTime.setText(Html.fromHtml(format));
				}
			}

			// 设置底部信息介绍
			String productStatus = productItemBean.getProductStatus();
			format = "";
			TextView productBuyIntro = (TextView) findViewById(R.id.homepage_first_product_bottom_intro);
			if (TextUtils.equals(productStatus, "0")) { // 预售
				// Pre-sale: underscores in the sale-time description become spaces before it goes
				// into the pre-sale intro format.
				String saleTimeDesStr = productItemBean.getPreSaleTimeDes().replace("_", " ");

				format = getString(R.string.product_presell_buy_intro_format, saleTimeDesStr,
						productItemBean.getLowestAccount());
				foreshow.setVisibility(View.VISIBLE);
				buying.setVisibility(View.GONE);
				more.setVisibility(View.GONE);
				homepageGotoBuyBtn.setText(R.string.show_detail);
			} else if (TextUtils.equals(productStatus, "1")) { // 在售
				// On sale: the buying tag shows only for brType "3", the more tag shows, and the
				// button offers to buy.
				if (TextUtils.equals(productItemBean.getBrType(), "3")) {
					buying.setVisibility(View.VISIBLE);
				} else {
					buying.setVisibility(View.GONE);
				}
				format = getString(R.string.product_already_buy_intro_format, homepageBean.getProduct().getTenderTimes(),
						productItemBean.getLowestAccount());
				foreshow.setVisibility(View.GONE);
				more.setVisibility(View.VISIBLE);
				homepageGotoBuyBtn.setText(R.string.goto_buy);
			} else if (TextUtils.equals(productStatus, "2")) {
				format = getString(R.string.product_already_buy_intro_format, homepageBean.getProduct().getTenderTimes(),
						productItemBean.getLowestAccount());
				more.setVisibility(View.GONE);
				buying.setVisibility(View.GONE);
				foreshow.setVisibility(View.GONE);
				homepageGotoBuyBtn.setText(R.string.show_detail);
			} else if (TextUtils.equals(productStatus, "3")) {
				format = getString(R.string.product_already_buy_intro_format, homepageBean.getProduct().getTenderTimes(),
						productItemBean.getLowestAccount());
				more.setVisibility(View.GONE);
				buying.setVisibility(View.GONE);
				foreshow.setVisibility(View.GONE);
				homepageGotoBuyBtn.setText(R.string.show_detail);
			} else if (TextUtils.equals(productStatus, "4")) {
				format = getString(R.string.product_already_buy_intro_format, homepageBean.getProduct().getTenderTimes(),
						productItemBean.getLowestAccount());
				more.setVisibility(View.GONE);
				buying.setVisibility(View.GONE);
				foreshow.setVisibility(View.GONE);
				homepageGotoBuyBtn.setText(R.string.show_detail);
			}
			prepayment.setVisibility(View.GONE); // 不管什么情况，都不显示
			// A status outside "0" to "4" leaves format as "", so the intro is emptied and the
			// tags and button keep their earlier state.
			productBuyIntro.setText(Html.fromHtml(format));
		}

		// The totals are written from the reply strings even when the reply has no product.
		TextView total_person = (TextView) findViewById(R.id.homepage_total_person);
		TextView total_money = (TextView) findViewById(R.id.homepage_total_money);
		total_person.setText(homepageBean.getMemberNum());
		total_money.setText(homepageBean.getTenderTotal());
	}

	/**
	 * 开始请求
	 */
	private void startStartPageRequest() {
		ArrayList<String> param = new ArrayList<String>();
		ArrayList<String> value = new ArrayList<String>();
		if (Check.hasInternet(this)) {
			param.add(BaseParam.URL_QIAN_API_APPID);
			value.add(MyApplication.appId);
			param.add(BaseParam.URL_QIAN_API_SERVICE);
			value.add("getStartPage");
			param.add(BaseParam.URL_QIAN_API_SIGNTYPE);
			value.add(myApp.signType);

			// The signed pairs must be the same appId, service and signType that are sent; the
			// sign itself is added to the sent lists after it has been computed, so it is not part
			// of what is signed.
			String[] array = {
					BaseParam.URL_QIAN_API_APPID + "=" + MyApplication.appId,
					BaseParam.URL_QIAN_API_SERVICE + "=" + "getStartPage",
					BaseParam.URL_QIAN_API_SIGNTYPE + "=" + myApp.signType};
			APIModel apiModel = new APIModel();
			String sign = apiModel.sortStringArray(array);

			param.add(BaseParam.URL_QIAN_API_SIGN);
			value.add(sign);

			new Thread(new JsonRequeatThreadGetStartPage(HomePageActivity.this, myApp, myHandler, param, value))
					.start();

		} else {
			Toast.makeText(HomePageActivity.this, "请检查网络连接是否正常", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Routes clicks by view id. Every branch that reads the reply checks mHomepageBean first, so
	 * clicks before the first reply do nothing.
	 */
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.actionbar_side_left:// 我是新手
			WebBannerViewNeedAccesTokenActivity.start(HomePageActivity.this, BaseParam.URL_QIAN_NEWS, "我是新手", "3",
					BaseParam.QIAN_SHARE, BaseParam.QIAN_ICON_WEB_PATH);
			break;
		case R.id.homepage_campaign_lift_image:
			// Opens the horizontal banner's page at URL_QIAN plus "/" plus its locationUrl, titled
			// with the banner's fileName and sharing its absolute image url.
			if (mHomepageBean != null && mHomepageBean.getHorBanner() != null
					&& !TextUtils.isEmpty(mHomepageBean.getHorBanner().getLocationUrl())) {
				WebBannerViewNeedAccesTokenActivity.start(HomePageActivity.this,
						BaseParam.URL_QIAN + "/" + mHomepageBean.getHorBanner().getLocationUrl(), mHomepageBean
								.getHorBanner().getFileName(), "3", BaseParam.QIAN_BANNER_INTRO,
						Utils.getAbsoluteUrlPath(mHomepageBean.getHorBanner().getUrl()));
			}
			break;
		case R.id.homepage_campaign_right_image:
			startActivity(new Intent(HomePageActivity.this, MoreActiveAct.class));
			break;
		case R.id.homepage_campaign_all_image:
			if (mHomepageBean != null && mHomepageBean.getHorBanner() != null
					&& !(mHomepageBean.getHorBanner().getLocationUrl() + "").equals("")
					&& !TextUtils.isEmpty(mHomepageBean.getHorBanner().getLocationUrl())) {
				WebBannerViewNeedAccesTokenActivity.start(HomePageActivity.this,
						BaseParam.URL_QIAN + "/" + mHomepageBean.getHorBanner().getLocationUrl(), mHomepageBean
								.getHorBanner().getFileName(), "3", BaseParam.QIAN_BANNER_INTRO,
						Utils.getAbsoluteUrlPath(mHomepageBean.getHorBanner().getUrl()));
			}

			break;
		case R.id.homepage_product_details:// 首页新手标跳转标的详情
			// Before the first home reply, or with no product in it, there is nothing to open.
			if (mHomepageBean != null && mHomepageBean.getProduct() != null) {
				ProductDetailWebViewActivity.start(this, mHomepageBean.getProduct().getBorrowId());
			}

			break;
		case R.id.homepage_first_product_tag_more:
			if (mHomepageBean != null && mHomepageBean.getProduct() != null) {
				ProductDetailWebViewActivity.start(this, mHomepageBean.getProduct().getBorrowId());
			}

			break;
		case R.id.homepage_goto_buy:
			// The view that sends this id is a Button in both places that set the listener, so the
			// cast holds.
			Button btn = (Button) v;
			if (mHomepageBean != null && mHomepageBean.getProduct() != null) {
				// 如果是新手标并且没登陆，则跳转标详情。否则购买
				boolean isNewHandProduct = TextUtils.equals(mHomepageBean.getProduct().getIsNewHand(), "1");
				boolean isUserIsNewHand = TextUtils.equals(mHomepageBean.getLoginstatus(), "0");
				if (TextUtils.equals(btn.getText().toString(), getString(R.string.show_detail))
						|| (isNewHandProduct && isUserIsNewHand)) {
					if (mHomepageBean != null && mHomepageBean.getProduct() != null) {
						String borrowId = mHomepageBean.getProduct().getBorrowId();
						ProductDetailWebViewActivity.start(this, borrowId);
					}
				} else {
					if (isNewHandProduct) {
						if (isUserIsNewHand) {
							gotoBuy(mHomepageBean.getProduct());
						} else {
							if (mHomepageBean != null && mHomepageBean.getProduct() != null
									&& !TextUtils.isEmpty(mHomepageBean.getProduct().getBorrowId())) {
								String borrowId = mHomepageBean.getProduct().getBorrowId();
								ProductDetailWebViewActivity.start(this, borrowId);
							}
						}
					} else {
						gotoBuy(mHomepageBean.getProduct());
					}

				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Checks login and real-name status in that order, then opens the purchase screen with the
	 * amount still open. Both values are read again from preferences because they may have changed
	 * on other screens.
	 */
	private void gotoBuy(ProductItemBean product) {
		SharedPreferences preferences = getSharedPreferences(BaseParam.QIAN_SHAREDPREFERENCES_USER, MODE_PRIVATE);
		mAauthToken = preferences.getString(BaseParam.QIAN_SHAREDPREFERENCES_USER_OAUTHTOKEN, "");

		// An empty stored token means not logged in, so the login screen opens and nothing else is
		// checked.
		if (mAauthToken.equals("") || mAauthToken == null) { // 未登录，跳转到登录界面
			Intent intent = new Intent(HomePageActivity.this, LoginGaiAct.class);
			startActivity(intent);
		} else {
			mRealStatus = preferences.getString(BaseParam.QIAN_SHAREDPREFERENCES_USER_REALSTATUS, "");
			// Real-name status "0" opens the real-name screen instead of the purchase screen.
			if (mRealStatus.equals("0") || mRealStatus == null) { // 未实名，跳转到实名界面
				Intent intent = new Intent(this, NewRealAct.class);
				startActivity(intent);
			} else {
				double mAccount = Double.parseDouble(product.getAccount());
				double mAccountYes = Double.parseDouble(product.getAccountYes());
				// The open amount is the total minus what is already sold. Example: "10000" and
				// "9000" give 1000.0, which is passed as the balance. Zero or less opens nothing.
				double mBalance = mAccount - mAccountYes;

				if (mBalance <= 0) {
				} else {

					ProductContentPurchaseGaiAct.start(this, product.getBorrowId(),
							product.getStatus(), product.getName(), product.getType(), product.getFlowCount(),
							product.getFlowMoney(), mBalance, product.getIsday(), product.getTimeLimitDay(),
							product.getTimeLimit(), product.getLowestAccount(), product.getLastRepayTime(),
							product.getStyle(), product.getApr(),product.getBrType());
				}
			}
		}
	}

	/**
	 * Sends the signed home1xV4 request on a worker thread. The reply comes back to myHandler
	 * under the URL_REQUEAT_MY_HOMEPAGE key.
	 */
	private void startDataRequest() {
		if (Check.hasInternet(this)) {
			ArrayList<String> param = new ArrayList<String>();
			ArrayList<String> value = new ArrayList<String>();
			param.add(BaseParam.URL_QIAN_API_APPID);
			value.add(MyApplication.appId);
			param.add(BaseParam.URL_QIAN_API_SERVICE);
			value.add("home1xV4");
			param.add(BaseParam.URL_QIAN_API_SIGNTYPE);
			value.add(myApp.signType);

			SharedPreferences preferences = getSharedPreferences(BaseParam.QIAN_SHAREDPREFERENCES_USER, MODE_PRIVATE);
			String oauthToken = preferences.getString(BaseParam.QIAN_SHAREDPREFERENCES_USER_OAUTHTOKEN, "");

			String[] array;
			// With a stored token it is both sent and signed as a fourth pair. Without one, only
			// appId, service and signType are signed, so the signed pairs always match the sent
			// ones.
			if (!TextUtils.isEmpty(oauthToken)) {
				param.add(BaseParam.QIAN_SHAREDPREFERENCES_USER_OAUTHTOKEN);
				value.add(oauthToken);
				array = new String[] {BaseParam.URL_QIAN_API_APPID + "=" + MyApplication.appId,
						BaseParam.QIAN_SHAREDPREFERENCES_USER_OAUTHTOKEN + "=" + oauthToken,
						BaseParam.URL_QIAN_API_SERVICE + "=" + "home1xV4",
						BaseParam.URL_QIAN_API_SIGNTYPE + "=" + myApp.signType};
			} else {
				array = new String[] {BaseParam.URL_QIAN_API_APPID + "=" + MyApplication.appId,
						BaseParam.URL_QIAN_API_SERVICE + "=" + "home1xV4",
						BaseParam.URL_QIAN_API_SIGNTYPE + "=" + myApp.signType};
			}
			APIModel apiModel = new APIModel();
			String sign = apiModel.sortStringArray(array);

			param.add(BaseParam.URL_QIAN_API_SIGN);
			value.add(sign);

			new Thread(new JsonRequeatThreadHomePageGaiList(HomePageActivity.this, myApp, myHandler, param, value))
					.start();
		} else {
			Toast.makeText(HomePageActivity.this, "请检查网络连接是否正常", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Runs on every home reply, before JsonList, and builds a new adapter, new lists and a new
	 * page listener each time.
	 */
	private void initWidget() {
		RelativeLayout newsId = (RelativeLayout) findViewById(R.id.news_id);
		int width = getWindowManager().getDefaultDisplay().getWidth();
		newsId.getLayoutParams().width = width;
		// The banner area keeps a 640:260 shape. Example: a screen width of 1080 gives 1080 * 260
		// / 640 = 438.75, which truncates to 438.
		newsId.getLayoutParams().height = width * 260 / 640;

		mHandler = new Handler();
		mImageViewList = new ArrayList<ImageView>();
		mViewList = new ArrayList<View>();
		adapter = new MyPagerAdapter(this);
		loadData();
		mViewPage.setAdapter(adapter);

		mViewPage.setOnPageChangeListener(new MyPageChangeListener());

	}

	private void loadData() {

	}

	@Override
	public void dialogShow(String code, String Description) {

	}

	/**
	 * 解析启动页请求结果
	 * @param result
	 */
	private void JsonStartPage(String result) {

		if (!result.equals("unusual")) {
			JSONObject json;
			try {
				json = new JSONObject(result);
				if (Check.jsonGetStringAnalysis(json, "resultCode").equals("1")) {
					JSONObject resultJson = new JSONObject(Check.jsonGetStringAnalysis(json, "resultData"));
					SharedPreferences sp = getSharedPreferences(BaseParam.QIAN_SHAREDPREFERENCES_USER, MODE_PRIVATE);
					SharedPreferences.Editor editor = sp.edit();
					if (Check.jsonGetStringAnalysis(resultJson, BaseParam.QIAN_SHAREDPREFERENCES_USER_GETSTARTPAGE) != null
							&& !("").equals(Check.jsonGetStringAnalysis(resultJson,
									BaseParam.QIAN_SHAREDPREFERENCES_USER_GETSTARTPAGE))) {
						// The stored address is URL_QIAN_WEB followed by the returned path, so the
						// comparison below works on full addresses.
						String newUrl = BaseParam.URL_QIAN_WEB
								+ Check.jsonGetStringAnalysis(resultJson, BaseParam.QIAN_SHAREDPREFERENCES_USER_GETSTARTPAGE);
						String oldUrl = sp.getString(BaseParam.QIAN_SHAREDPREFERENCES_USER_GETSTARTPAGE, "");

						// 当获取的新URL不为空，和本地URL不一致时
						if (!TextUtils.isEmpty(newUrl) && !TextUtils.equals(oldUrl, newUrl)) {

							editor.putString(BaseParam.QIAN_SHAREDPREFERENCES_USER_GETSTARTPAGE, newUrl);
							// 删除旧的图片
							delBitmap(oldUrl);
							if (getBitmapFromCache(newUrl) == null) {
								new DownLoadStartPage().execute(newUrl);
							}

						}
					} else {
						editor.putString(BaseParam.QIAN_SHAREDPREFERENCES_USER_GETSTARTPAGE, "");
					}
					editor.commit();

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * 删除缓存在SD卡中的图片
	 * @param url
	 */
	private void delBitmap(final String url) {
		Thread t = new Thread(new Runnable() {
			public void run() {
				ImageFileCache.getInstance().delBitmapFromCache(url);
			}
		});
		t.start();
	}

	/**
	 * Writes the bitmap to the file cache on its own thread, keyed by its url.
	 */
	private void saveBitmap(final Bitmap bitmap, final String url) {
		Thread t = new Thread(new Runnable() {
			public void run() {
				ImageFileCache.getInstance().saveBitmap(bitmap, url);
			}
		});
		t.start();
	}

	/***
	 * 获取缓存在内存或SD卡中的图片
	 * @param url
	 * @return
	 */
	public Bitmap getBitmapFromCache(String url) {
		// Checks the memory cache first, then the file cache; returns null when neither has the
		// url and never downloads.
		// 从内存缓存中获取图片
		Bitmap result = ImageMemoryCache.getInstance().getBitmapFromCache(url);
		if (result == null) {
			// 文件缓存中获取
			result = ImageFileCache.getInstance().getImage(url);
		}
		return result;
	}

	/** 获得本次数据请求结果 */
	private void JsonList(String result) {
		banner_list = new ArrayList<Map<String, String>>();
		if (result.equals("unusual")) {
			toastShow("连接服务器异常");
		} else {
			try {
				JSONObject json = new JSONObject(result);
				if (Check.jsonGetStringAnalysis(json, "resultCode").equals("1")) {
					// 得到resultData节点内容
					String s = Check.jsonGetStringAnalysis(json, "resultData");

					JSONObject resultJson = new JSONObject(s);
					Gson gson = new Gson();
					HomepageBean homepageBean = gson.fromJson(resultJson.toString(), HomepageBean.class);

					SharedPreferences preferences = getSharedPreferences(BaseParam.QIAN_SHAREDPREFERENCES_USER, MODE_PRIVATE);
					// 最新消息时间
					String latestDate = preferences.getString(BaseParam.QIAN_SHAREDPREFERENCES_USER_LATESTDATE_XIAOXI,
							"");
					myApp.latestDate = homepageBean.getLatestDate();
					// A latestDate that differs from the stored one sends the notice broadcast
					// with extra latestDate "1". This method writes the new date only to myApp and
					// never to preferences.
					if (!TextUtils.equals(latestDate, myApp.latestDate)) {

						Intent mIntent = new Intent("消息公告");

						mIntent.putExtra("latestDate", "1");
						sendBroadcast(mIntent);
					}
					// The banners are rebuilt before mHomepageBean changes, so the banner click
					// listeners read the adapter's lists and not the bean.
					initTopViewPage(homepageBean.getBannerList());

					this.mHomepageBean = homepageBean;
					initViewData(mHomepageBean);
					// A reply without a "bannerList" array counts as an empty one.
					JSONArray bannerList = resultJson.optJSONArray("bannerList");
					if (isfresh && (bannerList == null || bannerList.length() == 0)) {

						toastShow("没有数据可获取");
					}

				} else {
					toastShow("连接服务器异常");
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
				toastShow(BaseParam.ERRORCODE_CHECKFWQ);
			}
		}
	}

	/**
	 * 初始化顶部轮播图片
	 */
	private void initTopViewPage(List<HomepageBannerItemBean> bannerList) {

		List<ImageView> imageViewList = new ArrayList<ImageView>();
		mViewList.clear();
		mCustomSpace.removeAllViews();
		int width = getWindowManager().getDefaultDisplay().getWidth();
		if (bannerList != null) {
			for (int i = 0; i < bannerList.size(); i++) {

				Log.e("JRSEN-MDATA", bannerList.size() + "");
				//设定VIEW高度值
				ImageView imageView = new ImageView(this);
				// These params are only a start; instantiateItem replaces them when the page is
				// shown.
				imageView.setLayoutParams(new ViewGroup.LayoutParams(width, width / 4));
				imageView.setOnClickListener(new ClickListener(i));
				imageViewList.add(imageView);
				//为TOP图片设置小圆点视图状态
				View view = new View(this);
				ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(36, 36);
				view.setLayoutParams(layoutParams);
				view.setBackgroundResource(R.drawable.feature_point);
				mCustomSpace.addView(view);

				mViewList.add(view);
			}

			adapter.setData(bannerList, imageViewList);
			mBannerThreadState = false;
			startScrollBanner();
		}
	}

	/**
	 * Holds the banner index from build time. On click it reads the adapter's current bannerList
	 * at that index, which works because the list and the image views were set together.
	 */
	private final class ClickListener implements View.OnClickListener {
		private int mPosition;

		public ClickListener(int position) {
			mPosition = position;
		}

		@Override
		public void onClick(View v) {
			if (v instanceof ImageView) {
				WebBannerViewNeedAccesTokenActivity.start(HomePageActivity.this,
						BaseParam.URL_QIAN + "/" + adapter.getDoUrl(mPosition), adapter.getBannerTitle(mPosition), "3", BaseParam.QIAN_BANNER_INTRO,
						Utils.getAbsoluteUrlPath(adapter.getBannerImageUrl(mPosition)));
			}
		}
	}

	/**
	 * 4.如果内存和file都不存在，则从网络下载图片，并且存贮到file中
	 * @param url
	 * @return
	 */
	public Bitmap getBitmap(String url) {

		ImageMemoryCache memoryCache = ImageMemoryCache.getInstance();
		Bitmap result = memoryCache.getBitmapFromCache(url);
		ImageFileCache fileCache = ImageFileCache.getInstance();
		// 文件缓存中获取
		if (result == null) {
			result = fileCache.getImage(url);
			// 3.取到了就返回一个file里面的Bitmap
			if (result == null) {
				// 从网络获取
				result = ImageGetFromHttp.downloadBitmap(url);
				if(result != null){
					// 4.放到缓存file里面
					fileCache.saveBitmap(result, url);
					// 5.载入到内存中
					memoryCache.addBitmapToCache(url, result);
				}
				
			} else {
				// 5.载入到内存中
				memoryCache.addBitmapToCache(url, result);
			}
		}
		return result;
	}

	/**
	 * Pages over two parallel lists, where image view i shows banner i; the count comes from the
	 * image list. The screen width is read once, when the adapter is built.
	 */
	private final class MyPagerAdapter extends PagerAdapter {
		List<ImageView> imageViewList = new ArrayList<ImageView>();
		List<HomepageBannerItemBean> bannerList = new ArrayList<HomepageBannerItemBean>();// 图片集合
		int width;
		private Context context;

		public MyPagerAdapter(Context context) {
			this.context = context;
			width = getWindowManager().getDefaultDisplay().getWidth();
		}

		public void setData(List<HomepageBannerItemBean> bannerList, List<ImageView> imageViewList) {
			this.bannerList = bannerList;
			this.imageViewList = imageViewList;
			this.notifyDataSetChanged();

		}

		public String getDoUrl(int position) {
			return bannerList.get(position).getLocationUrl();
		}

		public String getBannerImageUrl(int position) {
			return bannerList.get(position).getUrl();
		}

		public String getBannerTitle(int position) {
			return bannerList.get(position).getFileName();
		}

		@Override
		public int getCount() {
			return imageViewList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView(imageViewList.get(position));
		}

		@Override
		public void notifyDataSetChanged() {

			super.notifyDataSetChanged();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView temp = null;
			if (position >= bannerList.size()) {

			} else {
				temp = imageViewList.get(position);

				temp.getLayoutParams().height = width * 260 / 640;
				temp.getLayoutParams().width = width;

				temp.setScaleType(ImageView.ScaleType.FIT_XY);

				RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
				temp.setLayoutParams(param);

				BitmapUtils.getInstence().display(temp, Utils.getAbsoluteUrlPath(bannerList.get(position).getUrl()));
				((ViewPager) container).addView(temp);

			}
			return temp;
		}
	}

	/**
	 * 页面切换 ，修改图片 下面的小点点
	 */
	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

		// 当滑动状态改变时调用
		public void onPageScrollStateChanged(int state) {
		}

		// 当前页面被滑动时调用
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		/**
		 * Starts at 0 for each new listener, matching the first page after setAdapter.
		 */
		private int historyPosition = 0;

		// 当新的页面被选中时调用
		public void onPageSelected(int position) {
			// 状态恢复
			mViewList.get(historyPosition).setBackgroundResource(R.drawable.feature_point);
			// 改变状态
			mViewList.get(position).setBackgroundResource(R.drawable.feature_point_cur);
			// 记录历史
			historyPosition = position;
		}
	}

	/**
	 * DownLoad 异步 background
	 */
	private final class DownLoad extends AsyncTask<String, Void, Bitmap> {
		private ImageView mImageView;
		private Context mContext;

		public DownLoad(Context context, ImageView imageView) {
			mImageView = imageView;
			mContext = context;
		}

		@Override
		protected Bitmap doInBackground(String... params) {

			// 异步更新banner

			Bitmap bitmap = null;
			try {
				// A url equal to SERVER_ADDRESS clears mImageViewList and returns null; any
				// exception during loading also ends in null.
				if (!params[0].equals(SERVER_ADDRESS)) {
					bitmap = getBitmap(params[0]);
				} else {
					mImageViewList.clear();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			if (result == null) {
				mViewList.clear();
				int width = getWindowManager().getDefaultDisplay().getWidth();
				for (int i = 0; i < banner_list.size(); i++) {

					Log.e("JRSEN-MDATA", banner_list.size() + "");
					ImageView imageView = new ImageView(mContext);
					imageView.setLayoutParams(new ViewGroup.LayoutParams(width, width / 4));
					imageView.setOnClickListener(new ClickListener(i));
					mImageViewList.add(imageView);

					View view = new View(mContext);
					ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(36, 36);
					view.setLayoutParams(layoutParams);
					view.setBackgroundResource(R.drawable.feature_point);
					mCustomSpace.addView(view);

					mViewList.add(view);
				}
				adapter.notifyDataSetChanged();
			} else {
				mImageView.setImageBitmap(result);
				if (!loopPlayState) {
					mViewPage.setCurrentItem(0);
					mHandler.postDelayed(loopPlay, 5000);
					loopPlayState = true;
				}
			}

		}
	}

	/**
	 * Fetches the start-page image off the main thread. imageUrl is set in doInBackground and read
	 * in onPostExecute, and AsyncTask makes it visible there.
	 */
	private final class DownLoadStartPage extends AsyncTask<String, Void, Bitmap> {
		private String imageUrl;

		@Override
		protected Bitmap doInBackground(String... params) {

			Bitmap bitmap = null;
			try {

				imageUrl = params[0];
				bitmap = getBitmap(params[0]);

			} catch (Exception e) {
				e.printStackTrace();
			}
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			// Hands the bitmap and its url to saveBitmap, which writes the file cache on another
			// thread.
			saveBitmap(result, imageUrl);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		SharedPreferences preferences = getSharedPreferences(BaseParam.QIAN_SHAREDPREFERENCES_USER, MODE_PRIVATE);
		mAauthToken = preferences.getString(BaseParam.QIAN_SHAREDPREFERENCES_USER_OAUTHTOKEN, "");
		startDataRequest();
		isfresh = false;
	}

	@Override
	protected void onDestroy() {
		// Ends the banner ticker's loop, so it stops posting once the screen is gone.
		mThreadIsDo = false;
		super.onDestroy();
	}

	@Override
	protected void onRestart() {
		super.onRestart();

		SharedPreferences preferences = getSharedPreferences(BaseParam.QIAN_SHAREDPREFERENCES_USER, MODE_PRIVATE);

		mAauthToken = preferences.getString(BaseParam.QIAN_SHAREDPREFERENCES_USER_OAUTHTOKEN, "");
	}

	private class MyHandler extends android.os.Handler {
		/**
		 * Runs on the main thread. A message may carry the home reply, the start-page reply or
		 * both. initWidget must run before JsonList, because initTopViewPage fills the lists and
		 * the adapter that initWidget creates.
		 */
		public void handleMessage(android.os.Message msg) {
			Bundle bundle = msg.getData();
			String home_list = bundle.getString(BaseParam.URL_REQUEAT_MY_HOMEPAGE);
			String start_page = bundle.getString(BaseParam.QIAN_REQUEAT_GETSTARTPAGE);
			if (home_list != null) {
				initWidget();
				JsonList(home_list);
			}
			if (start_page != null) {
				JsonStartPage(start_page);
			}
			mScrollView.onRefreshComplete();
			super.handleMessage(msg);

		}
	}

	/**
	 * The first call builds the ticker; later calls start it only if it is neither alive nor
	 * flagged as running.
	 */
	private void startScrollBanner() {
		if (mBannerThread == null) {
			mBannerThread = new Thread(new Runnable() {

				public void run() {
					// Each pass posts message 1000 and then sleeps five seconds, so the first step
					// comes right away. Example: page 0 becomes 1 at once and 2 after five
					// seconds. An interrupt only cuts one sleep short.
					while (mThreadIsDo) {
						try {
							mBannerThreadState = true;
							Message msg = new Message();
							msg.what = 1000;
							bannerHandler.sendMessage(msg);

							Thread.sleep(5000);

						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					mBannerThreadState = false;
				}
			});
		}
		if (!mBannerThread.isAlive() && !mBannerThreadState) {
			mBannerThread.start();
		}
	}

	/**
	 * Reuses one Toast with a custom layout. Later calls only change its text and show it again,
	 * so quick messages replace each other instead of piling up.
	 */
	private void toastShow(String value) {
		if (toast == null) {
			toast = new Toast(this);
			toast.setDuration(Toast.LENGTH_SHORT);
			View view = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.toast, null);
			TextView textView = (TextView) view.findViewById(R.id.toast_txt);
			textView.setText(value);
			toast.setView(view);
			toast.show();
		} else {
			TextView textView = (TextView) toast.getView().findViewById(R.id.toast_txt);
			textView.setText(value);
			toast.show();
		}
	}

	/**
	 * 拼接带签名参数的请求地址，无网络时返回null
	 */
	private String getQian360SpaceUrl(String urlHost, String service) {
		if (Check.hasInternet(this)) {
			MyApplication myApp = MyApplication.getInstance();
			SharedPreferences preferences = getSharedPreferences(BaseParam.QIAN_SHAREDPREFERENCES_USER, MODE_PRIVATE);
			String oauthToken = preferences.getString(BaseParam.QIAN_SHAREDPREFERENCES_USER_OAUTHTOKEN, "");

			ArrayList<String> param = new ArrayList<String>();
			ArrayList<String> value = new ArrayList<String>();
			param.add(BaseParam.QIAN_SHAREDPREFERENCES_USER_OAUTHTOKEN);
			value.add(oauthToken);
			param.add(BaseParam.URL_QIAN_API_APPID);
			value.add(MyApplication.appId);
			param.add(BaseParam.URL_QIAN_API_SERVICE);
			value.add(service);
			param.add(BaseParam.URL_QIAN_API_SIGNTYPE);
			value.add(myApp.signType);

			String[] array = new String[] {
					BaseParam.QIAN_SHAREDPREFERENCES_USER_OAUTHTOKEN + "=" + oauthToken,
					BaseParam.URL_QIAN_API_APPID + "=" + MyApplication.appId, BaseParam.URL_QIAN_API_SERVICE + "=" + service,
					BaseParam.URL_QIAN_API_SIGNTYPE + "=" + myApp.signType};
			APIModel apiModel = new APIModel();
			String sign = apiModel.sortStringArray(array);

			param.add(BaseParam.URL_QIAN_API_SIGN);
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
		return null;
	}
}
