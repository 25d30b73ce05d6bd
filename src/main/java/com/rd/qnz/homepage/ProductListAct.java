/*
 * Shows a paged, pull-to-refresh list of products for one of three series, "1", "2" or "3", and
 * lets the user switch series from a drop-down popup. onCreate reads the series from the intent.
 * initBar then sets the title and builds the popup through showPopWindow, and initView wires up
 * the list and sends the first request. startDataRequest signs a page request and runs it on a
 * worker thread. MyHandler takes the reply on the main thread, appends rows through initData into
 * the list the adapter shares, and stops the refresh spinner.
 */
package com.rd.qnz.homepage;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rd.qnz.R;
import com.rd.qnz.custom.APIModel;
import com.rd.qnz.custom.KeyPatternActivity;
import com.rd.qnz.custom.MyApplication;
import com.rd.qnz.popup.CustomProgressDialog;
import com.rd.qnz.popup.GetDialog;
import com.rd.qnz.tools.BaseParam;
import com.rd.qnz.tools.Check;
import com.rd.qnz.tools.webservice.JsonRequeatThreadProductList;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every callback here, MyHandler included, runs on the main thread, because the handler is created
 * in onCreate. So currentPage, productType and list are read and written without locking.
 */
public class ProductListAct extends KeyPatternActivity {

	private static final String TAG = "项目列表页";

	private static String ACTION_NAME = "广播";

	/**
	 * Request parameter names and values in matching order: entry i of param pairs with entry i of
	 * value. initArray replaces both before each request.
	 */
	private ArrayList<String> param = null;
	private ArrayList<String> value = null;

	private MyHandler myHandler;

	private GetDialog dia;
	private Typeface iconfont;

	private TextView actionbar_side_name;

	private TextView actionbar_side_right_iconfont;

	private Toast t;

	private CustomProgressDialog progressDialog = null;

	/**
	 * Turns the sorted name=value pairs into the sign sent with each request.
	 */
	APIModel apiModel = new APIModel();

	private MyApplication myApp;

	private RelativeLayout product_list_pop;

	/**
	 * The two series offered in the popup, other than the one on screen; showPopWindow sets them.
	 */
	private String productType1;
	private String productType2;

	private String xilie_name1;
	private String xilie_name2;

	/**
	 * Page size sent with every request. currentPage is 1-based and goes back to 1 on a series
	 * switch or pull-down.
	 */
	private int pernum = 10;
	private int currentPage = 1;

	/**
	 * Overwritten in onCreate by the intent extra, and changed again whenever the user picks
	 * another series.
	 */
	private String productType = "1";

	/**
	 * Rebuilt every time initBar runs, because initBar ends by calling showPopWindow.
	 */
	private PopupWindow pw;

	/**
	 * The adapter is given this same list object, so rows are added and cleared in place and the
	 * adapter is then notified.
	 */
	List<Map<String, String>> list = new ArrayList<Map<String, String>>();

	private ProductListAdapter listAdapter;

	private PullToRefreshListView product_list;

	@Override
	public void onResume() {
		super.onResume();
		// Reports the page start and session resume to Umeng analytics under TAG. onPause sends
		// the matching end and pause.
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.homepage_product_list);
		MobclickAgent.updateOnlineConfig(this);
		dia = new GetDialog();
		myApp = (MyApplication) getApplication();
		myHandler = new MyHandler();
		// This extra must be present, because initBar and showPopWindow call equals on
		// productType.
		productType = getIntent().getStringExtra("productType");
		myApp.xilie = productType;
		iconfont = Typeface.createFromAsset(getAssets(), "iconfont.ttf");
		product_list_pop = (RelativeLayout) findViewById(R.id.product_list_pop);
		actionbar_side_right_iconfont = (TextView) findViewById(R.id.actionbar_side_right_iconfont);
		actionbar_side_right_iconfont.setTypeface(iconfont);
		actionbar_side_right_iconfont.setTextSize(20);
		// The order matters: iconfont is loaded above because initBar and the adapter built in
		// initView both use it.
		initBar();
		initView();
	}

	/**
	 * Also called again after each series switch, so the title and the popup options follow the
	 * new productType.
	 */
	private void initBar() {
		TextView actionbar_side_left_iconfont = (TextView) findViewById(R.id.actionbar_side_left_iconfont);
		actionbar_side_left_iconfont.setVisibility(View.VISIBLE);
		actionbar_side_left_iconfont.setTypeface(iconfont);
		actionbar_side_left_iconfont.setTextSize(25);
		actionbar_side_left_iconfont.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		TextView actionbar_side_left = (TextView) findViewById(R.id.actionbar_side_left);
		actionbar_side_left.setVisibility(View.VISIBLE);
		actionbar_side_left.setText(R.string.main_tab_text_result);
		actionbar_side_left.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		actionbar_side_name = (TextView) findViewById(R.id.actionbar_side_name);
		actionbar_side_name.setVisibility(View.VISIBLE);
		// "1" and "2" get their own titles. Any other value, "3" included, falls to the last
		// branch.
		if (productType.equals("1")) {
			actionbar_side_name.setText("车系列");
		} else if (productType.equals("2")) {
			actionbar_side_name.setText("房系列");
		} else {
			actionbar_side_name.setText("微系列");
		}
		actionbar_side_right_iconfont = (TextView) findViewById(R.id.actionbar_side_right_iconfont);
		actionbar_side_right_iconfont.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Toggles the popup and flips the arrow glyph to match its state. The title click
				// below does exactly the same.
				if (pw.isShowing()) {
					pw.dismiss();
					actionbar_side_right_iconfont
							.setText(R.string.iconfont_product_xia);
				} else {
					actionbar_side_right_iconfont
							.setText(R.string.iconfont_product_shang);
					pw.showAsDropDown(product_list_pop);
					pw.update();
				}
			}
		});
		// pw is built here, before any click on these views can reach it.
		showPopWindow();
		actionbar_side_name.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (pw.isShowing()) {
					pw.dismiss();
					actionbar_side_right_iconfont
							.setText(R.string.iconfont_product_xia);
				} else {
					actionbar_side_right_iconfont
							.setText(R.string.iconfont_product_shang);
					pw.showAsDropDown(product_list_pop);
					pw.update();
				}
			}
		});
	}

	/**
	 * Inflates the series popup and fills its two options with the two series not currently shown.
	 */
	private void showPopWindow() {
		// 一个自定义的布局，作为显示的内容
		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View myView = inflater.inflate(R.layout.alert_dialog, null);
		// Tapping the backdrop or the popisshow view closes the popup and resets the arrow glyph.
		myView.findViewById(R.id.popup_bg).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						pw.dismiss();
						actionbar_side_right_iconfont
								.setText(R.string.iconfont_product_xia);
					}
				});
		TextView btn_take_one = (TextView) myView
				.findViewById(R.id.btn_take_one);
		TextView btn_take_two = (TextView) myView
				.findViewById(R.id.btn_take_two);
		TextView btn_take_one_iconfont = (TextView) myView
				.findViewById(R.id.btn_take_one_iconfont);
		TextView btn_take_two_iconfont = (TextView) myView
				.findViewById(R.id.btn_take_two_iconfont);

		myView.findViewById(R.id.popisshow).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						pw.dismiss();
						actionbar_side_right_iconfont
								.setText(R.string.iconfont_product_xia);
					}
				});
		// The options follow the cycle 1→2→3→1: option one is the next series and option two the
		// one after. For example, productType "2" gives "3" (微系列) first, then "1" (车系列). Both
		// click handlers below must keep the same mapping.
		if (productType.equals("1")) {
			productType1 = "2";
			productType2 = "3";
			xilie_name1 = "房系列";
			xilie_name2 = "微系列";
			btn_take_one_iconfont.setText(this.getResources().getString(
					R.string.iconfont_fang));
			btn_take_two_iconfont.setText(this.getResources().getString(
					R.string.iconfont_wei));
		} else if (productType.equals("2")) {
			productType1 = "3";
			productType2 = "1";
			xilie_name1 = "微系列";
			xilie_name2 = "车系列";
			btn_take_one_iconfont.setText(this.getResources().getString(
					R.string.iconfont_wei));
			btn_take_two_iconfont.setText(this.getResources().getString(
					R.string.iconfont_che));
		} else {
			productType1 = "1";
			productType2 = "2";
			xilie_name1 = "车系列";
			xilie_name2 = "房系列";
			btn_take_one_iconfont.setText(this.getResources().getString(
					R.string.iconfont_che));
			btn_take_two_iconfont.setText(this.getResources().getString(
					R.string.iconfont_fang));
		}
		btn_take_one.setText(xilie_name1);
		btn_take_two.setText(xilie_name2);
		Typeface iconfont = Typeface
				.createFromAsset(getAssets(), "iconfont.ttf");
		btn_take_one_iconfont.setTypeface(iconfont);
		btn_take_one_iconfont.setTextSize(35);
		btn_take_two_iconfont.setTypeface(iconfont);
		btn_take_two_iconfont.setTextSize(35);
		LinearLayout btn_take_two_linear = (LinearLayout) myView
				.findViewById(R.id.btn_take_two_linear);
		LinearLayout btn_take_one_linear = (LinearLayout) myView
				.findViewById(R.id.btn_take_one_linear);
		btn_take_one_linear.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 选择（点击）后，切换到第一个备选系列
				if (productType.equals("1")) {
					productType = "2";
				} else if (productType.equals("2")) {
					productType = "3";
				} else {
					productType = "1";
				}
				// Resetting the page and clearing the rows before the request means the new series
				// starts at page 1, with no rows from the old series left on screen.
				currentPage = 1;
				pw.dismiss();
				list.clear();
				listAdapter.notifyDataSetChanged();
				// Re-run so the title and popup options match the new series. This also replaces
				// pw with a fresh popup.
				initBar();
				startDataRequest();
				actionbar_side_right_iconfont
						.setText(R.string.iconfont_product_xia);
			}
		});

		btn_take_two_linear.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 选择（点击）后，切换到第二个备选系列
				if (productType.equals("1")) {
					productType = "3";
				} else if (productType.equals("2")) {
					productType = "1";
				} else {
					productType = "2";
				}
				currentPage = 1;
				pw.dismiss();
				list.clear();
				listAdapter.notifyDataSetChanged();
				initBar();
				startDataRequest();
				actionbar_side_right_iconfont
						.setText(R.string.iconfont_product_xia);
			}
		});
		// 创建一个PopupWindow
		// 参数1：contentView 指定PopupWindow的内容
		// 参数2：width 指定PopupWindow的width
		// 参数3：height 指定PopupWindow的height
		pw = new PopupWindow(myView, 0, 0, true);
		pw.setFocusable(true); // 设置PopupWindow可获得焦点
		// The constructor was given 0 by 0, so the real size is set here: the popup fills its
		// parent.
		pw.setWidth(android.widget.RelativeLayout.LayoutParams.MATCH_PARENT);
		pw.setHeight(android.widget.RelativeLayout.LayoutParams.MATCH_PARENT);
		// 设置PopupWindow 外部区域是否可触摸
		pw.setOutsideTouchable(true);
	}

	private void initView() {
		product_list = (PullToRefreshListView) findViewById(R.id.product_list);
		// BOTH turns on pull-down, which reloads page 1, and pull-up, which loads the next page.
		product_list.setMode(Mode.BOTH);
		// The adapter shares list with this activity and draws its rows with the same icon font.
		listAdapter = new ProductListAdapter(this, list, iconfont);
		System.out.println(product_list + "=" + listAdapter);
		product_list.setAdapter(listAdapter);
		product_list.setOnItemClickListener(new OnItemClickListener() {

			// The position passed in is one ahead of the list index, so position - 1 picks the
			// tapped row. For example, position 1 reads list.get(0).
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 项目列表点击事件，productstatus为0时不能进入详情
				if (list.get(position - 1)
						.get(BaseParam.QIAN_PRODUCT_PRODUCTSTATUS)
						.equals("0")) {
					// A product whose productstatus is "0" stays in the list but does not open its
					// detail page.
					toastShow("发布时间还没到哦");
				} else {
					Intent intent = new Intent(ProductListAct.this,
							ProductDetailWebViewActivity.class);
					intent.putExtra(BaseParam.QIAN_PRODUCT_BORROWID, list.get(
							position - 1).get(BaseParam.QIAN_PRODUCT_BORROWID));
					startActivity(intent);
				}
			}

		});

		// First load for the series from the intent, at page 1.
		startDataRequest();
		product_list
				.setOnRefreshListener(new OnRefreshListener2<ListView>() {
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						String label = DateUtils.formatDateTime(
								getApplicationContext(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);
						refreshView.getLoadingLayoutProxy()
								.setPullLabel("下拉刷新");
						refreshView.getLoadingLayoutProxy().setRefreshingLabel(
								"正在刷新数据...");
						refreshView.getLoadingLayoutProxy()
								.setReleaseLabel("松开刷新数据");
						// A pull-down always reloads from page 1, whatever page was reached
						// before.
						currentPage = 1;
						startDataRequest();
						// Clearing after startDataRequest() still comes before the new rows
						// arrive. The request runs on another thread, and its result is delivered
						// to MyHandler on this main thread only after this callback returns. The
						// list view is told at once, so no row of the old rows stays to be tapped.
						list.clear();
						listAdapter.notifyDataSetChanged();
					}

					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						refreshView.getLoadingLayoutProxy().setPullLabel("更多");
						refreshView.getLoadingLayoutProxy().setRefreshingLabel(
								"正在获取数据...");
						refreshView.getLoadingLayoutProxy()
								.setReleaseLabel("松开获取更多数据");
						// The page is advanced before the request; a failed request or no network
						// steps it back, so the next pull-up asks for the same page again.
						currentPage += 1;
						startDataRequest();
					}
				});
	}

	/**
	 * Builds one page request for the current productType and runs it on a worker thread.
	 * MyHandler receives the result. Without a connection a toast is shown, no request is made,
	 * the page steps back and the pull-to-refresh spinner is stopped here.
	 */
	private void startDataRequest() {
		if (Check.hasInternet(ProductListAct.this)) {
			// Fresh lists each time, because the worker thread of an earlier request still holds
			// the previous ones.
			initArray();
			// Page size, page number and series go first, then the app id, service name and sign
			// type.
			param.add(BaseParam.QIAN_PERNUM);
			value.add(pernum + "");
			param.add(BaseParam.QIAN_CURRENTPAGE);
			value.add(currentPage + "");
			param.add(BaseParam.QIAN_PRODUCTTYPE);
			value.add(productType);

			// 添加应用及接口相关参数
			param.add(BaseParam.URL_QIAN_API_APPID);
			value.add(MyApplication.appId);
			param.add(BaseParam.URL_QIAN_API_SERVICE);
			value.add("productList");
			param.add(BaseParam.URL_QIAN_API_SIGNTYPE);
			value.add(myApp.signType);
			// 字典序排序
			String[] strArray = {
					BaseParam.QIAN_PERNUM + "=" + pernum,
					BaseParam.QIAN_CURRENTPAGE + "=" + currentPage,
					BaseParam.QIAN_PRODUCTTYPE + "=" + productType,
					BaseParam.URL_QIAN_API_APPID + "=" + MyApplication.appId,
					BaseParam.URL_QIAN_API_SERVICE + "=productList",
					BaseParam.URL_QIAN_API_SIGNTYPE + "=" + myApp.signType };
			// strArray must hold the same six name=value pairs as param and value, without the
			// sign itself. The sign is worked out only from these pairs, so a parameter added to
			// one place must also be added to the other.
			String sign = apiModel.sortStringArray(strArray);
			param.add(BaseParam.URL_QIAN_API_SIGN);
			value.add(sign);

			// A new dialog is made for each request. MyHandler dismisses whichever dialog is
			// current when a reply arrives.
			progressDialog = dia.getLoginDialog(this, "正在获取数据..");
			progressDialog.show();
			new Thread(new JsonRequeatThreadProductList(this, myApp,
					myHandler, param, value)).start();
		} else {
			Toast.makeText(ProductListAct.this, "请检查网络连接是否正常",
					Toast.LENGTH_SHORT).show();
			currentPage = Math.max(1, currentPage - 1);
			product_list.onRefreshComplete();
		}
	}

	/**
	 * 解析数据
	 * */
	private void initData(List<Map<String, String>> products) {
		// 现保存map，方便取值
		System.out.println("products = " + products);
		// A null result adds nothing, and the list stays as it was.
		if (products != null) {
			for (int i = 0; i < products.size(); i++) {
				// Each product is copied into a new map holding only the keys below. A key the
				// reply lacks is stored as null.
				Map<String, String> map = new HashMap<String, String>();
				map.put(BaseParam.QIAN_PRODUCT_ACCOUNT,
						products.get(i).get(BaseParam.QIAN_PRODUCT_ACCOUNT));
				map.put(BaseParam.QIAN_PRODUCT_ACCOUNTYES,
						products.get(i)
								.get(BaseParam.QIAN_PRODUCT_ACCOUNTYES));
				map.put(BaseParam.QIAN_PRODUCT_ADDTIME,
						products.get(i).get(BaseParam.QIAN_PRODUCT_ADDTIME));
				map.put(BaseParam.QIAN_PRODUCT_APR,
						products.get(i).get(BaseParam.QIAN_PRODUCT_APR));
				map.put(BaseParam.QIAN_PRODUCT_BORROWID,
						products.get(i).get(BaseParam.QIAN_PRODUCT_BORROWID));
				map.put(BaseParam.QIAN_PRODUCT_FLOWCOUNT,
						products.get(i).get(BaseParam.QIAN_PRODUCT_FLOWCOUNT));
				map.put(BaseParam.QIAN_PRODUCT_FLOWMONEY,
						products.get(i).get(BaseParam.QIAN_PRODUCT_FLOWMONEY));
				map.put(BaseParam.QIAN_PRODUCT_FLOWYESCOUNT,
						products.get(i)
								.get(BaseParam.QIAN_PRODUCT_FLOWYESCOUNT));
				map.put(BaseParam.QIAN_PRODUCT_FRANCHISEEID,
						products.get(i)
								.get(BaseParam.QIAN_PRODUCT_FRANCHISEEID));
				map.put(BaseParam.QIAN_PRODUCT_FRANCHISEENAME,
						products.get(i).get(
								BaseParam.QIAN_PRODUCT_FRANCHISEENAME));
				map.put(BaseParam.QIAN_PRODUCT_HASREPAIDPERIOD,
						products.get(i).get(
								BaseParam.QIAN_PRODUCT_HASREPAIDPERIOD));
				map.put(BaseParam.QIAN_PRODUCT_ISEXPERIENCE,
						products.get(i).get(
								BaseParam.QIAN_PRODUCT_ISEXPERIENCE));
				map.put(BaseParam.QIAN_PRODUCT_ISDAY,
						products.get(i).get(BaseParam.QIAN_PRODUCT_ISDAY));
				map.put(BaseParam.QIAN_PRODUCT_NAME,
						products.get(i).get(BaseParam.QIAN_PRODUCT_NAME));
				map.put(BaseParam.QIAN_PRODUCT_PRODUCT,
						products.get(i).get(BaseParam.QIAN_PRODUCT_PRODUCT));
				map.put(BaseParam.QIAN_PRODUCT_STATUS,
						products.get(i).get(BaseParam.QIAN_PRODUCT_STATUS));
				map.put(BaseParam.QIAN_PRODUCT_STYLE,
						products.get(i).get(BaseParam.QIAN_PRODUCT_STYLE));
				map.put(BaseParam.QIAN_PRODUCT_TIMELIMIT,
						products.get(i).get(BaseParam.QIAN_PRODUCT_TIMELIMIT));
				map.put(BaseParam.QIAN_PRODUCT_TIMELIMITDAY,
						products.get(i)
								.get(BaseParam.QIAN_PRODUCT_TIMELIMITDAY));
				map.put(BaseParam.QIAN_PRODUCT_TOTALPERIOD,
						products.get(i)
								.get(BaseParam.QIAN_PRODUCT_TOTALPERIOD));
				map.put(BaseParam.QIAN_PRODUCT_TYPE,
						products.get(i).get(BaseParam.QIAN_PRODUCT_TYPE));
				map.put(BaseParam.QIAN_PRODUCT_BORROWTYPE, products.get(i)
						.get(BaseParam.QIAN_PRODUCT_BORROWTYPE));
				map.put(BaseParam.QIAN_PRODUCT_USERID, products.get(i)
						.get(BaseParam.QIAN_PRODUCT_USERID));
				map.put(BaseParam.QIAN_PRODUCT_USERSHOWNAME, products.get(i)
						.get(BaseParam.QIAN_PRODUCT_USERSHOWNAME));
				map.put(BaseParam.QIAN_PRODUCT_PRODUCTSTATUS, products.get(i)
						.get(BaseParam.QIAN_PRODUCT_PRODUCTSTATUS));
				map.put(BaseParam.QIAN_PRODUCT_ISNEWHAND, products.get(i)
						.get(BaseParam.QIAN_PRODUCT_ISNEWHAND));
				map.put(BaseParam.QIAN_PRODUCT_PRESALETIME, products.get(i)
						.get(BaseParam.QIAN_PRODUCT_PRESALETIME));
				// Rows are appended rather than replaced, which is how pull-up pages build on one
				// another. A fresh load clears the list first.
				list.add(map);
			}
		}
	}

	/**
	 * Receives the worker thread's reply. Its Bundle holds a parcelable list whose first element
	 * is the list of maps for this page.
	 */
	private class MyHandler extends Handler {
		public void handleMessage(android.os.Message msg) {
			Bundle bun = msg.getData();
			@SuppressWarnings("unchecked")
			List<Parcelable> list_product = bun
					.getParcelableArrayList(BaseParam.QIAN_REQUEAT_PRODUCT_LIST);
			// The dialog is closed before the reply is read, so it closes even when the reply
			// carries no data.
			if (progressDialog != null && progressDialog.isShowing())
				progressDialog.dismiss();
			// With no list in the bundle, nothing changes except that the spinner is stopped
			// below.
			if (list_product != null) {
				// This local list hides the field of the same name, which is why the adapter is
				// given ProductListAct.this.list below.
				List<Map<String, String>> list = (List<Map<String, String>>) list_product
						.get(0);
				// The first map carries resultCode and errorCode for the whole reply.
				Map<String, String> map = list.get(0);
				String resultCode = map.get("resultCode"), errorCode = map
						.get("errorCode");
				System.out.println("resultCode = " + resultCode);
				// Only resultCode "1" appends rows. Any other code shows the message that
				// Check.checkReturn maps from errorCode and steps back the page it asked for.
				if (resultCode.equals("1")) {
					initData(list);
					listAdapter.notifyDataSetChanged(ProductListAct.this.list);
				} else {
					// Undoes the page step made before the request. For example, a failed pull-up
					// from page 2 asked for page 3, so currentPage goes back to 2 and the next
					// pull-up asks for page 3 again. Math.max keeps the page at 1 or above.
					currentPage = Math.max(1, currentPage - 1);
					toastShow(Check.checkReturn(errorCode));
				}
			}
			// Runs on success, on failure and on an empty bundle alike, so the pull spinner never
			// stays open.
			product_list.onRefreshComplete();
			super.handleMessage(msg);
		}
	}

	/**
	 * New lists for each request, so filling them never touches lists a running request is still
	 * reading.
	 */
	private void initArray() {
		param = new ArrayList<String>();
		value = new ArrayList<String>();
		System.gc();
	}

	/**
	 * One Toast is kept and reused, so a new message replaces the text of the last one instead of
	 * queuing another toast.
	 */
	private void toastShow(String value) {
		// The first call inflates the custom layout. Later calls only change the text in the view
		// already set.
		if (t == null) {
			t = new Toast(this);
			t.setDuration(Toast.LENGTH_SHORT);
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(R.layout.toast, null);
			TextView tv = (TextView) view.findViewById(R.id.toast_txt);
			tv.setText(value);
			t.setView(view);
		} else {
			View view = t.getView();
			TextView tv = (TextView) view.findViewById(R.id.toast_txt);
			tv.setText(value);
		}
		t.show();
	}
}
