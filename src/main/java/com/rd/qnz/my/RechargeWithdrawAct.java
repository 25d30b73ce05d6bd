/*
 * Shows the signed-in user's recharge and withdrawal records in two tabs that share one
 * pull-to-refresh list. Each tab has its own page counter and its own collected rows, and the
 * string field type ("0" or "1") picks which counter and rows every request, merge and redraw
 * uses. startDataRequest builds a signed request from the saved token and runs it on a background
 * thread. That thread reports back through MyHandler, which closes the progress dialog, hands
 * successful pages to initData to append to the tab's rows, redraws the adapter and ends the
 * pull's refreshing state.
 */
package com.rd.qnz.my;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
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
import com.rd.qnz.tools.webservice.JsonRequeatThreadRechargeWithdrawList;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RechargeWithdrawAct extends KeyPatternActivity {

	/**
	 * Page name passed to MobclickAgent in onResume and onPause, so each visit is counted between
	 * page start and page end.
	 */
	private static final String TAG = "充值提现记录页";
	
	private GetDialog dia;
	
	private MyApplication myApp;
	
	private TextView tab1_text;
	private TextView tab1_bg;
	
	private TextView tab2_text;
	private TextView tab2_bg;
	
	private LinearLayout tab_count;
	private LinearLayout tab1;
	private LinearLayout tab2;
	private PullToRefreshListView rw_list;
	
	private RechargeListAdapter listAdapter;
	
	/**
	 * Read once in onCreate, and an empty string when nothing is saved; it is sent both as a plain
	 * parameter and inside the signed array.
	 */
	private String oauthToken;
	/**
	 * Parallel lists: entry i of param names entry i of value. initArray replaces both on each
	 * request rather than clearing them.
	 */
	private ArrayList<String> param = null;
	private ArrayList<String> value = null;
	
	/**
	 * Holds the most recently shown dialog; the handler dismisses it only while it is showing.
	 */
	private CustomProgressDialog progressDialog = null;
	
	APIModel apiModel = new APIModel();
	
	private MyHandler myHandler;
	
	private Toast toast;
	
	/**
	 * "0" while the first tab is selected and "1" for the second; it is also sent as the request's
	 * type parameter.
	 */
	private String type = "0";
	
	/**
	 * Rows requested per page.
	 */
	private int pernum = 15;
	
	/**
	 * One-based page counters, one per tab, raised by pull-up and reset to 1 by pull-down.
	 */
	private int currentPage1 = 1;
	private int currentPage2 = 1;
	
	/**
	 * list is overwritten with each raw response in the handler; list1 and list2 collect the rows
	 * shown for the first and second tab across pages.
	 */
	private List<Map<String,String>> list = new ArrayList<Map<String,String>>(); 
	private List<Map<String,String>> list1 = new ArrayList<Map<String,String>>(); 
	private List<Map<String,String>> list2 = new ArrayList<Map<String,String>>();
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}
	
	
	/**
	 * Copies only the ten listed keys of each record into a new map; a key missing from a record
	 * is stored as null. The target list is chosen by type at the moment the response is handled.
	 * Null records adds nothing.
	 */
	private void initData(List<Map<String,String>> records){
		System.out.println("records = "+records);
		if(records!=null){
			for(int i=0;i<records.size();i++){
				Map<String,String> map = new HashMap<String,String>();
				map.put(BaseParam.QIAN_HOME_RW_ACTUALMONEY, records.get(i).get(BaseParam.QIAN_HOME_RW_ACTUALMONEY));
				map.put(BaseParam.QIAN_HOME_RW_ADDTIME, records.get(i).get(BaseParam.QIAN_HOME_RW_ADDTIME));
				map.put(BaseParam.QIAN_HOME_RW_FEE, records.get(i).get(BaseParam.QIAN_HOME_RW_FEE));
				map.put(BaseParam.QIAN_HOME_RW_MONEY, records.get(i).get(BaseParam.QIAN_HOME_RW_MONEY));
				map.put(BaseParam.QIAN_HOME_RW_REMARK, records.get(i).get(BaseParam.QIAN_HOME_RW_REMARK));
				map.put(BaseParam.QIAN_HOME_RW_STATUS, records.get(i).get(BaseParam.QIAN_HOME_RW_STATUS));
				map.put(BaseParam.QIAN_HOME_RW_TOUSERNAME, records.get(i).get(BaseParam.QIAN_HOME_RW_TOUSERNAME));
				map.put(BaseParam.QIAN_HOME_RW_TRADENO, records.get(i).get(BaseParam.QIAN_HOME_RW_TRADENO));
				map.put(BaseParam.QIAN_HOME_RW_TYPE, records.get(i).get(BaseParam.QIAN_HOME_RW_TYPE));
				map.put(BaseParam.QIAN_HOME_RW_BANKINFO, records.get(i).get(BaseParam.QIAN_HOME_RW_BANKINFO));
				
				if(type.equals("0")){
					list1.add(map);
				}else{
					list2.add(map);
				}
				
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myhone_recharge_withdraw);
		
		dia = new GetDialog();
		
		myApp = (MyApplication) getApplication();
		
		// The token must be read before initView, because initView ends by sending the first
		// request, which uses it.
		SharedPreferences userinfo = getSharedPreferences(BaseParam.QIAN_SHAREDPREFERENCES_USER, Context.MODE_PRIVATE);
		oauthToken = userinfo.getString(BaseParam.QIAN_SHAREDPREFERENCES_USER_OAUTHTOKEN, "");
		
		myHandler = new MyHandler();
		
		initBar();
		initView();
	}
	
	private void initBar(){
		// The left icon and the left text both close the screen; the right-hand action bar items
		// are hidden.
		TextView actionbar_side_left_iconfont = (TextView) findViewById(R.id.actionbar_side_left_iconfont);
		actionbar_side_left_iconfont.setVisibility(View.VISIBLE);
		Typeface iconfont = Typeface.createFromAsset(getAssets(), "iconfont.ttf");
		actionbar_side_left_iconfont.setTypeface(iconfont);
		actionbar_side_left_iconfont.setTextSize(25);
		actionbar_side_left_iconfont.setOnClickListener(new View.OnClickListener() {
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
		actionbar_side_name.setText("充值提现记录");
		
		LinearLayout actionbar_side_right_linear = (LinearLayout) findViewById(R.id.actionbar_side_right_linear);
		actionbar_side_right_linear.setVisibility(View.GONE);
		
		TextView actionbar_side_right_text = (TextView) findViewById(R.id.actionbar_side_right_text);
		actionbar_side_right_text.setVisibility(View.GONE);
		actionbar_side_right_text.setText(R.string.main_tab_text_login);
	}
	
	@SuppressWarnings("deprecation")
	private void initView(){
		tab_count = (LinearLayout) findViewById(R.id.tab_count);
		tab1 = (LinearLayout) findViewById(R.id.tab1);
		tab2 = (LinearLayout) findViewById(R.id.tab2);
		
		tab1_text = (TextView) findViewById(R.id.tab1_text);
		tab1_bg = (TextView) findViewById(R.id.tab1_bg);
		
		tab2_text = (TextView) findViewById(R.id.tab2_text);
		tab2_bg = (TextView) findViewById(R.id.tab2_bg);
		
		tab_count.setVisibility(View.VISIBLE);
		tab1.setVisibility(View.VISIBLE);
		tab2.setVisibility(View.VISIBLE);
		tab1_text.setVisibility(View.VISIBLE);
		tab1_bg.setVisibility(View.VISIBLE);
		tab2_text.setVisibility(View.VISIBLE);
		tab2_bg.setVisibility(View.VISIBLE);
		
		tab1_text.setText("充值记录");
		tab2_text.setText("提现记录");
		
		// The red bar marks the selected tab, and the screen starts on the first tab to match type
		// "0".
		tab1_bg.setBackgroundResource(R.color.red);
		tab2_bg.setBackgroundResource(R.color.white);
		
		tab1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tab1_bg.setBackgroundResource(R.color.red);
				tab2_bg.setBackgroundResource(R.color.white);
				type = "0";
				// Switching tabs requests data only when that tab has no rows yet; otherwise its
				// cached rows are redrawn and its page counter is kept.
				if(list1.size()==0||list1==null){
					startDataRequest();
				}else{
					listAdapter.notifyDataSetChanged(list1,type);
				}
			}
		});
		
		tab2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tab1_bg.setBackgroundResource(R.color.white);
				tab2_bg.setBackgroundResource(R.color.red);
				
				type = "1";
				if(list2.size()==0||list2==null){
					startDataRequest();
				}else{
					listAdapter.notifyDataSetChanged(list2,type);
				}
			}
		});
		
		rw_list = (PullToRefreshListView) findViewById(R.id.rw_list);   
        // BOTH enables pull-down for refresh and pull-up for loading the next page.
        rw_list.setMode(PullToRefreshBase.Mode.BOTH);   
        
        
        // The adapter starts with the empty list; rows arrive through notifyDataSetChanged once
        // the first response is handled.
        listAdapter = new RechargeListAdapter(this,list,type);
        rw_list.setAdapter(listAdapter);

        
        rw_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {   
               @Override   
                public void onPullDownToRefresh(  
                        PullToRefreshBase<ListView> refreshView) {   
            	   
            	   
            	 //下拉刷新业务   
                    String label = DateUtils.formatDateTime(getApplicationContext(), System   
                            .currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME|DateUtils.FORMAT_SHOW_DATE|DateUtils.FORMAT_ABBREV_ALL   
                            );   
                    // Update the LastUpdatedLabel   
                    refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);   
                    refreshView.getLoadingLayoutProxy().setPullLabel("下拉刷新");
					refreshView.getLoadingLayoutProxy().setRefreshingLabel("正在刷新数据...");
					refreshView.getLoadingLayoutProxy().setReleaseLabel("松开刷新数据");
					
					// Pull-down resets the current tab to page 1 and clears its rows before the
					// request, so the response replaces the old rows instead of being appended
					// after them.
					if(type.equals("0")){
						currentPage1 = 1;
						list1.clear();
						startDataRequest();
					}else{
						currentPage2 = 1;
						list2.clear();
						startDataRequest();
					}
                   
                   
               }   
        
               @Override   
               public void onPullUpToRefresh(  
                       PullToRefreshBase<ListView> refreshView) {   
                   //加载更多业务   
            	   
            	   refreshView.getLoadingLayoutProxy().setPullLabel("更多");   
					refreshView.getLoadingLayoutProxy().setRefreshingLabel(
							"正在获取数据...");
					refreshView.getLoadingLayoutProxy().setReleaseLabel(
							"松开获取更多数据");
            	   
            	   // Pull-up moves to the next page of the current tab; the counter is raised
            	   // before the request, and a page that does not load steps it back. With
            	   // pernum 15, page 3 asks for rows 31 to 45.
            	   if(type.equals("0")){
   						currentPage1 = currentPage1 + 1;
   						startDataRequest();
   					}else{
   						currentPage2 = currentPage2 + 1;
   						startDataRequest();
   					}
               }   
        });
       
        
		// First load, for the first tab, since type starts as "0".
		startDataRequest();
	}
	
	/**
	 * Builds the request for the current tab as parallel name and value lists, signs it, shows a
	 * progress dialog and fetches on a background thread that reports back to myHandler. Without a
	 * connection a toast is shown, no dialog opens, and myHandler gets an empty message, which
	 * ends a pull's refreshing state.
	 */
	private void startDataRequest(){
		if(Check.hasInternet(RechargeWithdrawAct.this)){
			initArray();

			// Seven name/value pairs are added in this order; the signature is appended last, so
			// it is not part of its own input.
			param.add(BaseParam.QIAN_SHAREDPREFERENCES_USER_OAUTHTOKEN);
			value.add(oauthToken);
			
			param.add("type");
			value.add(type);
			
			param.add("pernum");
			value.add(pernum + "");
			
			if(type.equals("0")){
				param.add("currentPage");
				value.add(currentPage1 + "");
			}else{
				param.add("currentPage");
				value.add(currentPage2 + "");
			}
			
			param.add(BaseParam.URL_QIAN_API_APPID);
			value.add(MyApplication.appId);
			
			param.add(BaseParam.URL_QIAN_API_SERVICE);
			value.add("rechargeWithdraw");
			
			param.add(BaseParam.URL_QIAN_API_SIGNTYPE);
			value.add(myApp.signType);

			// The same seven pairs are written again as "name=value" strings, and these strings
			// alone are what apiModel turns into the signature.
			String[] array;
			if(type.equals("0")){
				array = new String[] {
						BaseParam.QIAN_SHAREDPREFERENCES_USER_OAUTHTOKEN
								+ "=" + oauthToken,
						"type=" + type,
						"pernum=" + pernum,
						"currentPage=" + currentPage1,
						BaseParam.URL_QIAN_API_APPID + "="
								+ MyApplication.appId,
						BaseParam.URL_QIAN_API_SERVICE 
								+ "=rechargeWithdraw",
						BaseParam.URL_QIAN_API_SIGNTYPE + "="
								+ myApp.signType };
			}else{
				array = new String[] {
						BaseParam.QIAN_SHAREDPREFERENCES_USER_OAUTHTOKEN
								+ "=" + oauthToken,
						"type=" + type,
						"pernum=" + pernum,
						"currentPage=" + currentPage2,
						BaseParam.URL_QIAN_API_APPID + "="
								+ MyApplication.appId,
						BaseParam.URL_QIAN_API_SERVICE 
								+ "=rechargeWithdraw",
						BaseParam.URL_QIAN_API_SIGNTYPE + "="
								+ myApp.signType };
			}

			
			String sign = apiModel.sortStringArray(array);
			
			param.add(BaseParam.URL_QIAN_API_SIGN);
			value.add(sign);
		
			// The dialog opens only when a request is really sent; the handler closes it when the
			// result arrives.
			progressDialog = dia.getLoginDialog(RechargeWithdrawAct.this, "正在获取数据..");
			progressDialog.show();
			
			// The thread gets the handler, both lists and type, and posts its result bundle to
			// myHandler.
			new Thread(new JsonRequeatThreadRechargeWithdrawList(RechargeWithdrawAct.this,myApp,myHandler,param,value,type)).start();
		}else{
			Toast.makeText(RechargeWithdrawAct.this, "请检查网络连接是否正常", Toast.LENGTH_SHORT).show();
			if(type.equals("0")){
				// Math.max keeps a counter from dropping below 1; for example, a failed pull-down
				// on page 1 gives 1 - 1 = 0, which is raised back to 1.
				currentPage1 = Math.max(1, currentPage1 - 1);
			}else{
				currentPage2 = Math.max(1, currentPage2 - 1);
			}
			myHandler.sendEmptyMessage(0);
		}
	}
	
	
	/**
	 * 初始化list
	 */
	private void initArray() {
		// New lists are made instead of clearing the old ones, so a thread started by an earlier
		// request keeps its own lists unchanged.
		param = new ArrayList<String>();
		value = new ArrayList<String>();
		Runtime.getRuntime().gc();
	}
	
	/**
	 * A single Toast with a custom layout is reused. The first call inflates the view; later calls
	 * only swap the text in that view and show it again.
	 */
	private void toastShow(String message){
		if(toast==null){
			toast = new Toast(RechargeWithdrawAct.this);
			toast.setDuration(Toast.LENGTH_SHORT);
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(R.layout.toast, null);
			TextView toast_txt = (TextView) view.findViewById(R.id.toast_txt);
			toast_txt.setText(message);
			toast.setView(view);
			toast.show();
		}else{
			TextView toast_txt = (TextView) toast.getView().findViewById(R.id.toast_txt);
			toast_txt.setText(message);
			toast.show();
		}
	}
	
	/**
	 * Created in onCreate on the main thread, so handleMessage runs there and may touch views, the
	 * dialog and the adapter.
	 */
	private class MyHandler extends Handler {

		@SuppressWarnings({"deprecation", "unchecked"})
		@Override
		public void handleMessage(Message msg) {
			
			
			// A result carries the recharge key or the withdraw key; for the empty message sent
			// without a connection, both are null and only the refresh is ended.
			Bundle b = msg.getData();
			ArrayList<?> r_list = b
					.getParcelableArrayList(BaseParam.URL_REQUEAT_MY_RECHARGE);
			ArrayList<?> w_list = b
					.getParcelableArrayList(BaseParam.URL_REQUEAT_MY_WITHDRAW);
			// The dialog is closed before any branch, so it closes on success, on error and on an
			// empty result alike.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			
			if (r_list != null) {
				
				// Element 0 of the parcelable list is the list of record maps; resultCode "1" on
				// the first map marks success.
				list = (List<Map<String, String>>) r_list.get(0);

				// An empty response only shows a toast, and the page counter is not stepped back.
				if (list.size() == 0) {
					toastShow("没有数据获取");
				} else if (list.get(0).get("resultCode").equals("1")) {
					
					initData(list);

					// Redraws with all rows collected for the first tab, not just the page that
					// just arrived.
					listAdapter.notifyDataSetChanged(list1,type);
				} else {
					// A server error code of "no" means the page is simply empty: the toast is
					// shown and the current list is still redrawn, so cleared rows disappear after
					// a pull-down refresh. The page that did not load is asked for again.
					currentPage1 = Math.max(1, currentPage1 - 1);
					if (list.get(0).get("errorCode").equals("no")) {
						toastShow("没有数据获取");
						listAdapter.notifyDataSetChanged(list1,type);
					} else {
						// Any other error code is turned into a message by Check.checkReturn; in
						// that case the list is not redrawn.
						toastShow(Check.checkReturn(list.get(0).get("errorCode")));
					}

				}
			}
			
			
			if (w_list != null) {
				
				// Same handling as the recharge branch, using list2 and currentPage2.
				list = (List<Map<String, String>>) w_list.get(0);

				// As in the recharge branch, an empty withdraw result only shows the toast.
				if (list.size() == 0) {
					toastShow("没有数据获取");
				} else if (list.get(0).get("resultCode").equals("1")) {
					
					initData(list);
					
					listAdapter.notifyDataSetChanged(list2,type);
				} else {
					// A failed page returns the counter to the last loaded page; for example, a
					// pull-up that moved from 2 to 3 goes back to 2, so the next pull-up asks for
					// page 3 again.
					currentPage2 = Math.max(1, currentPage2 - 1);
					if (list.get(0).get("errorCode").equals("no")) {
						toastShow("没有数据获取");
						listAdapter.notifyDataSetChanged(list2,type);
					} else {
						toastShow(Check.checkReturn(list.get(0).get("errorCode")));
					}

				}
			}
			// Called after both branches, so a pull's refreshing indicator stops whatever the
			// result was.
			rw_list.onRefreshComplete();
			super.handleMessage(msg);
		}

	}

}
