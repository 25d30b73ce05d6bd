/*
 * Shows a pull-to-refresh list of products that is fetched from a remote product-list service one
 * page at a time. startDataRequest builds the request parameters and a sign value, then starts a
 * JsonRequeatThreadProductList worker that answers through MyHandler. MyHandler reads the reply,
 * and initData copies the rows into the shared list that the adapter displays. currentPage is the
 * shared paging state: pull-up advances it, while pull-down, onResume and onRestart reset it to 1.
 * Any request that returns no data steps it back. Tapping a row opens the product detail screen
 * for that row's borrow id.
 */
package com.rd.qnz.homepage;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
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

public class ProductListGaiAct extends KeyPatternActivity {
	private PullToRefreshListView product_list;
	private Context context;
	private MyApplication myApp;// 存储当前项目需要用到的数据
	private ProductListGaiAdapter listAdapter;
	/**
	 * initData clears and appends to this same instance in place, and the adapter is handed this
	 * instance at construction.
	 */
	List<Map<String, String>> list = new ArrayList<Map<String, String>>();
	/**
	 * Sent as the current-page parameter. It never goes below 1, because every step back is
	 * clamped with Math.max.
	 */
	private int currentPage = 1;// 默认第一页数据
	APIModel apiModel = new APIModel();

	private int pernum = 10;// 每页条数
	private Toast toast;// 自定义Toast
	private GetDialog getDialog;// 弹出dialog
	private ArrayList<String> param = null;// 参数数组
	private ArrayList<String> value = null;// 值数组
	private MyHandler myHandler;// 线程接收的handler
	/**
	 * Sent unchanged as the product-type parameter on every request; nothing in this class changes
	 * it.
	 */
	private String productType = "1";// 给个默认值
	private static final String TAG = "项目列表页";//友盟统计的参数

	// 数据跟新加载
	private CustomProgressDialog progressDialog = null;// dialog相关参数

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.homepage_product_list_gai);
		context = ProductListGaiAct.this;
		MobclickAgent.updateOnlineConfig(this);
		getDialog = new GetDialog();
		myApp = (MyApplication) getApplication();// 初始化应用

		myHandler = new MyHandler();
		initBar();
		initView();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		currentPage = 1;
		startDataRequest();
	}

	/* 友盟页面统计 */
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
		// Resetting to page 1 makes the reply replace the list in initData rather than append to
		// it.
		currentPage = 1;
		startDataRequest();
	}

	/* 友盟页面统计 */
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}

	/**
	 * 动态设置bar上的控件显示情况
	 */
	private void initBar() {
		TextView actionbar_side_left_iconfont = (TextView) findViewById(R.id.actionbar_side_left_iconfont);
		actionbar_side_left_iconfont.setVisibility(View.GONE);

		TextView actionbar_side_left = (TextView) findViewById(R.id.actionbar_side_left);
		actionbar_side_left.setVisibility(View.GONE);

		TextView actionbar_side_name = (TextView) findViewById(R.id.actionbar_side_name);
		actionbar_side_name.setVisibility(View.VISIBLE);
		actionbar_side_name.setText("产品列表");

		LinearLayout actionbar_side_right_linear = (LinearLayout) findViewById(R.id.actionbar_side_right_linear);
		actionbar_side_right_linear.setVisibility(View.GONE);

	}

	private void initView() {
		product_list = (PullToRefreshListView) findViewById(R.id.product_list);
		// BOTH enables pull-down, which reloads page 1, and pull-up, which loads the next page.
		product_list.setMode(PullToRefreshBase.Mode.BOTH);
		listAdapter = new ProductListGaiAdapter(context, list);
		product_list.setAdapter(listAdapter);
		/* 点击项进入产品详情 */
		product_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
					// The click position is one ahead of the list index: position 1 reads
					// list.get(0).
					String borrowId = list.get(position - 1).get(BaseParam.QIAN_PRODUCT_BORROWID);
					ProductDetailWebViewActivity.start(ProductListGaiAct.this, borrowId);
			}
		});
		startDataRequest();
		product_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				refreshView.getLoadingLayoutProxy().setPullLabel("释放财运刷新");
				refreshView.getLoadingLayoutProxy().setRefreshingLabel(
						"财运刷新中...");
				refreshView.getLoadingLayoutProxy().setReleaseLabel("释放财运刷新");
				// Page 1 makes initData clear the list before filling it, so a pull-down refresh
				// shows only fresh rows.
				currentPage = 1;
				startDataRequest();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				refreshView.getLoadingLayoutProxy(false, true).setPullLabel(
						"加载更多");
				refreshView.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在获取数据...");
				refreshView.getLoadingLayoutProxy(false, true).setReleaseLabel("松开获取更多数据");
				// The page number is advanced before the request; currentPage counts from 1 and
				// each page holds pernum rows. A page that does not load steps it back.
				currentPage++;
				startDataRequest();
			}
		});
	

	}
	/**
	 * 进行网络请求,加载数据
	 */
	private void startDataRequest() {
		// Without a connection no thread is started. The else branch undoes the page step and ends
		// the refresh animation itself.
		if (Check.hasInternet(ProductListGaiAct.this)) {
			initArray();
			param.add(BaseParam.QIAN_PERNUM);
			value.add(pernum + "");

			param.add(BaseParam.QIAN_CURRENTPAGE);
			value.add(currentPage + "");

			param.add(BaseParam.QIAN_PRODUCTTYPE);
			value.add(productType);
			
			param.add(BaseParam.URL_QIAN_API_APPID);
			value.add(MyApplication.appId);
			
			param.add(BaseParam.URL_QIAN_API_SERVICE);
			value.add("productList1xV4");
			
			param.add(BaseParam.URL_QIAN_API_SIGNTYPE);
			value.add(myApp.signType);
			
			
			// The same six key=value pairs added to param/value above are passed to
			// sortStringArray, and its result is sent as the sign parameter. A parameter added
			// above but not here is not covered by the sign.
			String[] array = {
					BaseParam.QIAN_PERNUM + "=" + pernum,
					BaseParam.QIAN_CURRENTPAGE + "=" + currentPage,
					BaseParam.QIAN_PRODUCTTYPE + "=" + productType,
					BaseParam.URL_QIAN_API_APPID + "=" + MyApplication.appId,
					BaseParam.URL_QIAN_API_SERVICE + "=" + "productList1xV4",
					BaseParam.URL_QIAN_API_SIGNTYPE + "=" + myApp.signType};
			
			String sign = apiModel.sortStringArray(array);
			
			param.add(BaseParam.URL_QIAN_API_SIGN);
			value.add(sign);

			// The blocking progress dialog appears only when the list has no rows yet, on the
			// first load. Later loads rely on the pull-to-refresh indicator.
			if (list.size() == 0 || list==null) {
				progressDialog = getDialog.getLoginDialog(ProductListGaiAct.this,
						"正在获取数据..");
				progressDialog.show();
			}

			// myHandler was created in onCreate, so the worker's reply is processed on the UI
			// thread, where list and adapter are touched.
			new Thread(new JsonRequeatThreadProductList(ProductListGaiAct.this,
					myApp, myHandler, param, value)).start();
		} else {
			Toast.makeText(ProductListGaiAct.this, "请检查网络连接是否正常", Toast.LENGTH_SHORT)
			.show();
			// Undoes a pull-up increment. For example, page 3 requested offline goes back to 2,
			// and page 1 stays 1.
			currentPage = Math.max(1, currentPage - 1);
			// Without this call the pull-to-refresh header would keep spinning, since no handler
			// message will arrive.
			product_list.onRefreshComplete();
		}

	}

	/**
	 * 接收线程数据并进行处理的handler类 数据接收方法
	 */
	private class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			Bundle data = msg.getData();
			ArrayList<Parcelable> product_Rlist = data
					.getParcelableArrayList(BaseParam.QIAN_REQUEAT_PRODUCT_LIST);
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			// With no list under the expected key, nothing changes except ending the refresh.
			if (product_Rlist != null) {
				List<Map<String, String>> results = (List<Map<String, String>>) product_Rlist
						.get(0);
				try {
					// When the first map carries a top-intro value, it is a header entry: the
					// status comes from the second map and the rows start at index 1. Without it,
					// the first map holds both the status fields and the first row.
					String topIntro = results.get(0).get(BaseParam.QIAN_PRODUCT_LIST_TOP_INTRO);
					Map<String, String> result=null;
					if (topIntro == null) {
						result = results.get(0);
					} else {
						result = results.get(1);
					}
					if (result.get("resultCode").equals("1")) {
						// For example, 11 maps with a top intro pass maps 1 to 10 to initData,
						// which is 10 rows for pernum 10.
						initData(topIntro == null ? results : results.subList(1, results.size()));
						listAdapter.notifyDataSetChanged(list);
					}	else{
						// A non-success result means this page produced no rows. currentPage goes
						// back so the next pull-up asks for the same page again, and errorCode
						// "no" is reported as the end of the data.
						currentPage = Math.max(1, currentPage - 1);
						if (result.get("errorCode").equals("no")) {
							toastShow("已加载全部数据");
						} else {
							toastShow(Check.checkReturn(result.get("errorCode")));
						}
					}	
				} catch (IndexOutOfBoundsException e) {
					// An empty reply, or one with only the top-intro map, fails at get(0) or
					// get(1). It is treated the same as having no more data.
					currentPage = Math.max(1, currentPage - 1);
					toastShow("已加载全部数据");
				}
			}
			// Called on every path, including an exception above, so the refresh indicator always
			// stops.
			product_list.onRefreshComplete();
			super.handleMessage(msg);
		}
	}
	
	/**
	 * 添加数据
	 * 
	 * @param products
	 */
	private void initData(List<Map<String, String>> products) {// 设置的是每一个item的数据
		System.out.println("products = " + products);
		// Page 1 replaces the list; later pages append. A failed page-up request has stepped
		// currentPage back, so the next pull-up asks for that page again.
		if (currentPage == 1) {
			list.clear();
		}
		// Only the keys listed below are copied into each new row map. A key missing from a server
		// row is stored as null, and any other key the server sends is dropped.
		if (products != null) {
			for (int i = 0; i < products.size(); i++) {
				Map<String, String> map = new HashMap<String, String>();
				map.put(BaseParam.QIAN_PRODUCT_ACCOUNT,
						products.get(i).get(BaseParam.QIAN_PRODUCT_ACCOUNT));
				map.put(BaseParam.QIAN_PRODUCT_ACCOUNTYES, products.get(i)
						.get(BaseParam.QIAN_PRODUCT_ACCOUNTYES));
				map.put(BaseParam.QIAN_PRODUCT_ADDTIME,
						products.get(i).get(BaseParam.QIAN_PRODUCT_ADDTIME));
				map.put(BaseParam.QIAN_PRODUCT_APR,
						products.get(i).get(BaseParam.QIAN_PRODUCT_APR));
				map.put(BaseParam.QIAN_PRODUCT_BORROWID, products.get(i)
						.get(BaseParam.QIAN_PRODUCT_BORROWID));
				map.put(BaseParam.QIAN_PRODUCT_FLOWCOUNT, products.get(i)
						.get(BaseParam.QIAN_PRODUCT_FLOWCOUNT));
				map.put(BaseParam.QIAN_PRODUCT_FLOWMONEY, products.get(i)
						.get(BaseParam.QIAN_PRODUCT_FLOWMONEY));
				map.put(BaseParam.QIAN_PRODUCT_FLOWYESCOUNT, products.get(i)
						.get(BaseParam.QIAN_PRODUCT_FLOWYESCOUNT));
				map.put(BaseParam.QIAN_PRODUCT_FRANCHISEEID, products.get(i)
						.get(BaseParam.QIAN_PRODUCT_FRANCHISEEID));
				map.put(BaseParam.QIAN_PRODUCT_FRANCHISEENAME, products.get(i)
						.get(BaseParam.QIAN_PRODUCT_FRANCHISEENAME));
				map.put(BaseParam.QIAN_PRODUCT_HASREPAIDPERIOD, products
						.get(i).get(BaseParam.QIAN_PRODUCT_HASREPAIDPERIOD));
				map.put(BaseParam.QIAN_PRODUCT_ISEXPERIENCE,
						products.get(i).get(BaseParam.QIAN_PRODUCT_ISEXPERIENCE));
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
				map.put(BaseParam.QIAN_PRODUCT_TIMELIMITDAY, products.get(i)
						.get(BaseParam.QIAN_PRODUCT_TIMELIMITDAY));
				map.put(BaseParam.QIAN_PRODUCT_TOTALPERIOD, products.get(i)
						.get(BaseParam.QIAN_PRODUCT_TOTALPERIOD));
				map.put(BaseParam.QIAN_PRODUCT_TYPE,
						products.get(i).get(BaseParam.QIAN_PRODUCT_TYPE));
				map.put(BaseParam.QIAN_PRODUCT_BORROWTYPE,
						products.get(i).get(BaseParam.QIAN_PRODUCT_BORROWTYPE));
				map.put(BaseParam.QIAN_PRODUCT_USERID,
						products.get(i).get(BaseParam.QIAN_PRODUCT_USERID));
				map.put(BaseParam.QIAN_PRODUCT_USERSHOWNAME, products.get(i)
						.get(BaseParam.QIAN_PRODUCT_USERSHOWNAME));
				map.put(BaseParam.QIAN_PRODUCT_PRODUCTSTATUS, products.get(i)
						.get(BaseParam.QIAN_PRODUCT_PRODUCTSTATUS));
				map.put(BaseParam.QIAN_PRODUCT_ISNEWHAND,
						products.get(i).get(BaseParam.QIAN_PRODUCT_ISNEWHAND));
				map.put(BaseParam.QIAN_PRODUCT_BR_TYPE,
						products.get(i).get(BaseParam.QIAN_PRODUCT_BR_TYPE));
				map.put(BaseParam.QIAN_PRODUCT_LOWESTACCOUNT,
						products.get(i).get(BaseParam.QIAN_PRODUCT_LOWESTACCOUNT));// 最小投标金额
				map.put(BaseParam.QIAN_PRODUCT_IS_ADVANCEREPAY,
						products.get(i).get(BaseParam.QIAN_PRODUCT_IS_ADVANCEREPAY));// 是否提前还款
				map.put(BaseParam.QIAN_PRODUCT_TENDERTIMES,
						products.get(i).get(BaseParam.QIAN_PRODUCT_TENDERTIMES));//投资人次
				map.put(BaseParam.QIAN_PRODUCT_PRE_SALE_TIMEDES,
						products.get(i).get(BaseParam.QIAN_PRODUCT_PRE_SALE_TIMEDES));//预售时间
				list.add(map);
			}
		}
	}

	/**
	 * 初始化数组
	 */
	private void initArray() {
		// 必须要进行初始化,保证上次留下来的数据不覆盖本次的数据
		param = new ArrayList<String>();
		// Fresh lists for each request mean the lists given to an earlier request thread are not
		// appended to by the next request.
		value = new ArrayList<String>();
		System.gc();// 进行内存回收
	}

	/**
	 * 自定义toast要显示的内容
	 * 
	 * @param value
	 */
	private void toastShow(String value) {
		// One Toast is reused, so a new message replaces the text of the current one rather than
		// queuing a second toast. The layout is inflated only on first use.
		if (toast == null) {// 如果为null,进行初始化操作
			toast = new Toast(ProductListGaiAct.this);
			toast.setDuration(Toast.LENGTH_SHORT);// 设置显示的时间,常量

			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(R.layout.toast, null);

			TextView toast_txt = (TextView) view.findViewById(R.id.toast_txt);// 得到toast中的字体视图
			toast_txt.setText(value);// 设置内容

			toast.setView(view);
			toast.show();

		} else {// 反之,直接设置显示即知

			TextView toast_txt = (TextView) toast.getView().findViewById(
					R.id.toast_txt);// 得到toast中的字体视图
			toast_txt.setText(value);// 设置内容

			toast.show();
		}
	}
}
