/*
 * Shows red packets and awards as two tabs over one pull-to-refresh list and one adapter; the
 * shared field type (RED or AWARD) picks which row list, page counter, service name and help page
 * each step uses. startDataRequest builds parallel param/value lists plus a signature, shows a
 * progress dialog and starts a JsonRequeatThreadMyRedpacketsList thread that is handed myHandler
 * for its reply. MyHandler closes the dialog, passes the reply string to JsonList and ends the
 * pull state. JsonList fills list1 or list2 page by page and gives that list to the adapter. It
 * reads type when the reply arrives, not when the request was sent. Tab clicks swap the adapter
 * between the two lists without refetching rows already held.
 */
package com.rd.qnz.my;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rd.qnz.R;
import com.rd.qnz.WebViewAct;
import com.rd.qnz.custom.APIModel;
import com.rd.qnz.custom.KeyPatternActivity;
import com.rd.qnz.custom.MyApplication;
import com.rd.qnz.login.LoginGaiAct;
import com.rd.qnz.popup.CustomProgressDialog;
import com.rd.qnz.popup.GetDialog;
import com.rd.qnz.tools.BaseParam;
import com.rd.qnz.tools.Check;
import com.rd.qnz.tools.webservice.JsonRequeatThreadMyRedpacketsList;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RedpacketsAct extends KeyPatternActivity {

	/**
	 * Page name reported to the analytics agent in onResume and onPause, so the two calls must use
	 * the same value.
	 */
	private final static String TAG = "红包及奖励";
	private PullToRefreshListView my_redpackets_action_list;
	private TextView actionbar_side_left;

	private RelativeLayout my_award_linear;
	/**
	 * Parallel request lists: param.get(i) names the field whose value is value.get(i). Both are
	 * rebuilt by initArray for every request.
	 */
	private ArrayList<String> param = null;
	private ArrayList<String> value = null;
	private CustomProgressDialog progressDialog = null;
	/**
	 * The list the adapter is built with; nothing here adds to it, and rows reach the adapter
	 * later as list1 or list2.
	 */
	List<Map<String, String>> list = new ArrayList<Map<String, String>>();
	/**
	 * Red-packet rows, one map per packet keyed by the BaseParam field names plus "resultCode" =
	 * "1". Cleared when a page-1 reply for the red tab is parsed.
	 */
	List<Map<String, String>> list1 = new ArrayList<Map<String, String>>();
	/**
	 * Award rows in the same form; bank name and card number are present only on rows whose ISDIN
	 * field is "1".
	 */
	List<Map<String, String>> list2 = new ArrayList<Map<String, String>>();

	/**
	 * The two values type can hold; the value is also passed to the request thread.
	 */
	private static String RED = "1";// 红包
	private static String AWARD = "2";// 奖励

	private LinearLayout no_note;
	private RedpacketsListAdapter listAdapter;

	/**
	 * Page size used in the signed string, while the sent parameter is the literal "15", so the
	 * two must be kept equal for the signature to match what is sent.
	 */
	private int pernum = 15;
	/**
	 * One-based page counters, one per tab, so paging one tab leaves the other's position alone.
	 */
	private int red_currentPage = 1;
	private int active_currentPage = 1;

	private MyApplication myApp;
	private GetDialog dia;
	private Toast toast;
	private MyHandler myHandler;
	private Button my_redpackets_btn, my_action_btn;
	private ImageView red_award;
	private LinearLayout redpacket_more;
	/**
	 * Starts as RED, so the first load in initView fetches red packets.
	 */
	private String type = "1";
	/**
	 * Read from preferences in onCreate and onRestart; an empty string when nothing is stored.
	 */
	private String oauthToken = "";
	APIModel apiModel = new APIModel();

	/* 友盟 */
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(RedpacketsAct.TAG); // 统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(RedpacketsAct.TAG);
		MobclickAgent.onPause(this);
	}

	/**
	 * Before launching, stores "0" under the red-dot key and saves latestDate. commit() writes
	 * synchronously, so the values are on disk before the activity starts.
	 */
	public static void start(Context context, String latestDate) {
		// 保存传过来的是否显示红点的状态
		SharedPreferences sp = context.getSharedPreferences(
				BaseParam.QIAN_SHAREDPREFERENCES_USER, Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putString(BaseParam.QIAN_SHAREDPREFERENCES_USER_ISRED, "0");
		editor.putString(BaseParam.QIAN_SHAREDPREFERENCES_USER_LATESTDATE,
				latestDate);
		editor.commit();

		Intent i = new Intent();
		i.setClass(context, RedpacketsAct.class);
		context.startActivity(i);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myhome_redpackets);
		// dia, myApp and myHandler must exist before initView, because initView calls
		// startDataRequest, which uses all three.
		dia = new GetDialog();
		myApp = (MyApplication) getApplication();
		myHandler = new MyHandler();

		SharedPreferences preferences = getSharedPreferences(
				BaseParam.QIAN_SHAREDPREFERENCES_USER, Context.MODE_PRIVATE);
		// Read before initView so the first request already carries the stored token.
		oauthToken = preferences.getString(
				BaseParam.QIAN_SHAREDPREFERENCES_USER_OAUTHTOKEN, "");

		initBar();
		initView();

	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Re-reads the token when the screen comes back to the front, so the next request uses a
		// token stored while another screen, such as the login screen opened by JsonList, was
		// showing.
		SharedPreferences preferences = getSharedPreferences(
				BaseParam.QIAN_SHAREDPREFERENCES_USER, Context.MODE_PRIVATE);
		oauthToken = preferences.getString(
				BaseParam.QIAN_SHAREDPREFERENCES_USER_OAUTHTOKEN, "");
	}

	/**
	 * Wires the back icon and back text (both finish the activity), the two tab buttons and the
	 * help link.
	 */
	private void initBar() {
		TextView actionbar_side_left_iconfont = (TextView) findViewById(R.id.actionbar_side_left_iconfont);
		actionbar_side_left_iconfont.setVisibility(View.VISIBLE);
		Typeface iconfont = Typeface.createFromAsset(getAssets(),
				"iconfont.ttf");
		actionbar_side_left_iconfont.setTypeface(iconfont);
		actionbar_side_left_iconfont.setTextSize(25);
		actionbar_side_left_iconfont.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		actionbar_side_left = (TextView) findViewById(R.id.actionbar_side_left);
		actionbar_side_left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		my_redpackets_btn = (Button) findViewById(R.id.my_redpackets_btn);
		my_action_btn = (Button) findViewById(R.id.my_action_btn);
		red_award = (ImageView) findViewById(R.id.red_award);
		redpacket_more = (LinearLayout) findViewById(R.id.redpacket_more);
		my_redpackets_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Switching to the red tab does no request. It shows the list or the empty note
				// from the rows already in list1, then hands list1 to the adapter.
				type = RED;
				my_redpackets_btn
						.setBackgroundDrawable(getResources()
								.getDrawable(
										R.drawable.circle_cornera_top1_bai));
				my_action_btn.setBackgroundColor(getResources().getColor(
						R.color.bg_transparent));
				my_redpackets_btn.setTextColor(getResources().getColor(
						R.color.red));
				my_action_btn.setTextColor(getResources().getColor(
						R.color.white));
				if (list1.size() != 0 && list1 != null) {
					my_redpackets_action_list.setVisibility(View.VISIBLE);
					no_note.setVisibility(View.GONE);
				} else {
					my_redpackets_action_list.setVisibility(View.GONE);
					no_note.setVisibility(View.VISIBLE);
				}
				if (type.equals(RED)) {
					my_award_linear.setVisibility(View.GONE);
					listAdapter.notifyDataSetChanged(list1, type);
				} else {
					my_award_linear.setVisibility(View.VISIBLE);
					listAdapter.notifyDataSetChanged(list2, type);
				}
				red_award.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.useenvelope_earn_btn));

			}
		});
		my_action_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Switching to the award tab always shows the list first. A request is made only
				// while list2 is empty, for example on the first visit. The adapter gets list2 at
				// once, even if it is still empty until the reply.
				type = AWARD;
				my_redpackets_btn.setBackgroundColor(getResources().getColor(
						R.color.bg_transparent));
				my_action_btn
						.setBackgroundDrawable(getResources()
								.getDrawable(
										R.drawable.circle_cornera_top2_bai));
				my_redpackets_btn.setTextColor(getResources().getColor(
						R.color.white));
				my_action_btn.setTextColor(getResources().getColor(R.color.red));
				my_redpackets_action_list.setVisibility(View.VISIBLE);// 红包为空时列表被隐藏过
				no_note.setVisibility(View.GONE);
				if (list2.size() == 0 || list2 == null) {
					startDataRequest();
				}
				if (type.equals(RED)) {
					my_award_linear.setVisibility(View.GONE);
					listAdapter.notifyDataSetChanged(list1, type);

				} else {
					my_award_linear.setVisibility(View.VISIBLE);
					listAdapter.notifyDataSetChanged(list2, type);

				}
				red_award.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.reward_earn_btn));
			}
		});
		redpacket_more.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RedpacketsAct.this, WebViewAct.class);
				// The help page depends on the current tab: the red-packet help via forward.html,
				// otherwise the award help page.
				if (type.equals(RED)) {
					intent.putExtra(
							"web_url",
							BaseParam.URL_QIAN_WEB
									+ "/forward.html?returnUrl=redpacketHelp");
					intent.putExtra("title", "红包帮助");
				} else {
					intent.putExtra("web_url", BaseParam.URL_QIAN_WEB
							+ "/api/common/getAward.html");
					intent.putExtra("title", "奖励帮助");
				}
				startActivity(intent);
			}
		});

	}

	private void initView() {
		my_award_linear = (RelativeLayout) findViewById(R.id.my_award_linear);
		// Screen width in pixels, passed to the adapter for its row layout.
		int width = getWindowManager().getDefaultDisplay().getWidth();
		my_redpackets_action_list = (PullToRefreshListView) findViewById(R.id.my_redpackets_list);
		no_note = (LinearLayout) findViewById(R.id.no_note);
		// BOTH enables pull-down (reload page 1) and pull-up (next page).
		my_redpackets_action_list.setMode(Mode.BOTH);
		listAdapter = new RedpacketsListAdapter(RedpacketsAct.this, list, type,
				width);
		my_redpackets_action_list.setAdapter(listAdapter);
		// 给listview项设置点击监听器
		my_redpackets_action_list
				.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Only award rows open a page. The list view's positions are one ahead of
						// list2's indexes, hence position - 1. The URL is URL_QIAN plus "/" plus
						// the row's location URL, and the title is its file name.
						if (!type.equals(RED)) {
							Intent intent = new Intent(RedpacketsAct.this,
									WebViewAct.class);
							intent.putExtra(
									"web_url",
									BaseParam.URL_QIAN
											+ "/"
											+ list2.get(position - 1).get(
													BaseParam.QIAN_MY_ACTIVE_LOCATIONURL));
							intent.putExtra(
									"title",
									list2.get(position - 1).get(
											BaseParam.QIAN_MY_ACTIVE_FILENAME));
							startActivity(intent);
						}
					}
				});
		// listview数据请求
		startDataRequest();
		// The help link is shown on load and again each time scrolling stops.
		redpacket_more.setVisibility(View.VISIBLE);

		my_redpackets_action_list.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case OnScrollListener.SCROLL_STATE_IDLE:
					redpacket_more.setVisibility(View.VISIBLE);
					break;
				default:
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Keeps the red_award image matched to the current tab as the list scrolls.
				if (type.equals(RED)) {
					if (firstVisibleItem == 0) {
						red_award.setBackgroundDrawable(getResources()
								.getDrawable(R.drawable.useenvelope_earn_btn));
					} else {
						red_award.setBackgroundDrawable(getResources()
								.getDrawable(R.drawable.useenvelope_earn_btn));
					}
				} else {
					if (firstVisibleItem == 0) {
						red_award.setBackgroundDrawable(getResources()
								.getDrawable(R.drawable.reward_earn_btn));
					} else {
						red_award.setBackgroundDrawable(getResources()
								.getDrawable(R.drawable.reward_earn_btn));
					}

				}
			}
		});
		// 下拉刷新及上拉加载事件
		my_redpackets_action_list
				.setOnRefreshListener(new OnRefreshListener2<ListView>() {

					// 下拉刷新
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// 设置刷新标签
						refreshView.getLoadingLayoutProxy().setPullLabel(
								"释放财运刷新");
						refreshView.getLoadingLayoutProxy().setRefreshingLabel(
								"财运刷新中...");
						refreshView.getLoadingLayoutProxy().setReleaseLabel(
								"释放财运刷新");
						// Resetting only the current tab's page to 1 makes JsonList clear that
						// tab's list, so the reply replaces the rows instead of adding to them.
						if (type.equals(RED)) {
							red_currentPage = 1;
						} else {
							active_currentPage = 1;
						}
						// 从服务器获取数据
						startDataRequest();
					}

					// 上拉刷新
					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// 设置刷新标签
						refreshView.getLoadingLayoutProxy().setPullLabel(
								"加载更多");
						refreshView.getLoadingLayoutProxy().setRefreshingLabel(
								"正在获取数据...");
						refreshView.getLoadingLayoutProxy().setReleaseLabel(
								"松开获取更多数据");
						// 从服务器获取数据

						if (type.equals(RED)) {
							// Example: on the red tab at page 2, a pull-up sets red_currentPage to
							// 3, the request sends currentPage=3, and JsonList appends the reply
							// to list1.
							red_currentPage = red_currentPage + 1;
						} else {
							active_currentPage = active_currentPage + 1;
						}
						startDataRequest();
					}
				});

	}

	private void startDataRequest() {

		// Offline, nothing is sent and both lists keep their rows.
		if (Check.hasInternet(RedpacketsAct.this)) {
			initArray();
			// Parameters are added in this order: pernum, currentPage, token, appId, service,
			// signType, and last the sign built from the same six pairs.
			param.add("pernum");
			value.add("15");
			if (type.equals(RED)) {
				param.add("currentPage");
				value.add(red_currentPage + "");
			} else {
				param.add("currentPage");
				value.add(active_currentPage + "");
			}
			param.add(BaseParam.QIAN_SHAREDPREFERENCES_USER_OAUTHTOKEN);
			value.add(oauthToken);
			param.add(BaseParam.URL_QIAN_API_APPID);
			value.add(MyApplication.appId);
			// The service name selects the data set: "redPacket" for the red tab, "award" for the
			// award tab.
			if (type.equals(RED)) {
				param.add(BaseParam.URL_QIAN_API_SERVICE);
				value.add("redPacket");
			} else {
				param.add(BaseParam.URL_QIAN_API_SERVICE);
				value.add("award");
			}
			param.add(BaseParam.URL_QIAN_API_SIGNTYPE);
			value.add(myApp.signType);

			String[] array;
			// The same six pairs written as "key=value" strings. For the red tab on page 2 this
			// array holds "pernum=15", "currentPage=2" and the service entry ending in
			// "=redPacket".
			if (type.equals(RED)) {
				array = new String[] {
						"pernum=" + pernum,
						"currentPage="
								+ red_currentPage,
						BaseParam.QIAN_SHAREDPREFERENCES_USER_OAUTHTOKEN
								+ "=" + oauthToken,
						BaseParam.URL_QIAN_API_APPID + "=" + MyApplication.appId,
						BaseParam.URL_QIAN_API_SERVICE + "=redPacket",
						BaseParam.URL_QIAN_API_SIGNTYPE + "=" + myApp.signType };
			} else {
				array = new String[] {
						"pernum=" + pernum,
						"currentPage="
								+ active_currentPage,
						BaseParam.QIAN_SHAREDPREFERENCES_USER_OAUTHTOKEN
								+ "=" + oauthToken,
						BaseParam.URL_QIAN_API_APPID + "=" + MyApplication.appId,
						BaseParam.URL_QIAN_API_SERVICE + "=award",
						BaseParam.URL_QIAN_API_SIGNTYPE + "=" + myApp.signType };
			}

			// sortStringArray turns the six pairs into the value sent as the sign parameter, so
			// every pair here must match what is added to param/value above.
			String sign = apiModel.sortStringArray(array);

			param.add(BaseParam.URL_QIAN_API_SIGN);
			value.add(sign);
			// The dialog is shown before the thread starts; MyHandler dismisses it when the reply
			// or the offline message arrives.
			progressDialog = dia.getLoginDialog(RedpacketsAct.this, "正在获取数据..");
			progressDialog.show();
			// The thread gets the handler and the tab value; the reply comes back as a Message
			// handled on the main thread.
			new Thread(new JsonRequeatThreadMyRedpacketsList(
					RedpacketsAct.this, myApp, myHandler, param, value, type))
					.start();
		} else {
			Toast.makeText(RedpacketsAct.this, "请检查网络连接是否正常", Toast.LENGTH_SHORT)
					.show();
			// The handler still runs, so a pull's refreshing state ends.
			myHandler.sendEmptyMessage(0);
		}
	}

	/**
	 * Created in onCreate on the main thread, so handleMessage runs there and may touch views.
	 */
	private class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			// The reply string sits under URL_REQUEAT_MY_REDPACKETS. The empty message sent from
			// the offline branch has no such entry, so result is null and parsing is skipped.
			String result = bundle.getString(BaseParam.URL_REQUEAT_MY_REDPACKETS);
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			if (result != null) {
				JsonList(result);
			}
			// Called on every message, including failures and the offline case, so the pull
			// indicator never stays spinning.
			my_redpackets_action_list.onRefreshComplete();
			super.handleMessage(msg);
		}
	}

	/**
	 * Parses one page for the current tab. On the first page of that tab (currentPage == 1) its
	 * list is cleared so the page replaces it; on later pages the entries are appended. A
	 * "resultCode" other than "1" yields no rows; a missing or expired token opens the login
	 * screen instead. A reply that is not the expected JSON shows the server-data message.
	 */
	private void JsonList(String result) {
		// The literal "unusual" counts as a failed connection; neither list is cleared and only a
		// toast is shown.
		if (result.equals("unusual")) {
			toastShow("连接服务器异常");
		} else {
			if (type.equals(RED)) {
				if (red_currentPage == 1) {
					list1.clear();
				}
			} else {
				if (active_currentPage == 1) {
					list2.clear();
				}
			}
			try {
				JSONObject json = new JSONObject(result);
				if (Check.jsonGetStringAnalysis(json,
						"resultCode").equals("1")) {
					JSONObject resultJson = new JSONObject(
							Check.jsonGetStringAnalysis(
									json, "resultData"));
					if (type.equals(RED)) {
						JSONArray redpacket_list = resultJson.getJSONArray("list");
						// Rows are shown when this page has items or earlier pages left rows.
						// Example: page 3 returns an empty array while list1 holds 30 rows, so the
						// list stays visible and nothing is appended. A page-1 reply with no items
						// leaves list1 empty after the clear above, so the empty note is shown.
						if (redpacket_list.length() != 0 || list1.size() != 0) {
							my_redpackets_action_list
									.setVisibility(View.VISIBLE);
							no_note.setVisibility(View.GONE);
							JSONObject redpacket;
							Map<String, String> map;
							for (int i = 0; i < redpacket_list.length(); i++) {
								redpacket = redpacket_list.getJSONObject(i);
								map = new HashMap<String, String>();
								// Every parsed row carries "resultCode" = "1" alongside its
								// fields.
								map.put("resultCode", "1");
								map.put(BaseParam.QIAN_MY_REDPACKETS_CREATEDATE,
										Check.jsonGetStringAnalysis(
												redpacket,
												BaseParam.QIAN_MY_REDPACKETS_CREATEDATE));
								map.put(BaseParam.QIAN_MY_REDPACKETS_OVERDUEFLAG,
										Check.jsonGetStringAnalysis(
												redpacket,
												BaseParam.QIAN_MY_REDPACKETS_OVERDUEFLAG));
								map.put(BaseParam.QIAN_MY_REDPACKETS_REDPACKETAMOUNT,
										Check.jsonGetStringAnalysis(
												redpacket,
												BaseParam.QIAN_MY_REDPACKETS_REDPACKETAMOUNT));
								map.put(BaseParam.QIAN_MY_REDPACKETS_REDPACKETTYPE,
										Check.jsonGetStringAnalysis(
												redpacket,
												BaseParam.QIAN_MY_REDPACKETS_REDPACKETTYPE));
								map.put(BaseParam.QIAN_MY_REDPACKETS_USEFLAG,
										Check.jsonGetStringAnalysis(
												redpacket,
												BaseParam.QIAN_MY_REDPACKETS_USEFLAG));
								map.put(BaseParam.QIAN_MY_REDPACKETS_VALIDDATE,
										Check.jsonGetStringAnalysis(
												redpacket,
												BaseParam.QIAN_MY_REDPACKETS_VALIDDATE));

								list1.add(map);
							}
							redpacket_more.setVisibility(View.VISIBLE);
							my_award_linear.setVisibility(View.GONE);
							listAdapter.notifyDataSetChanged(list1, type);
						} else {
							my_redpackets_action_list.setVisibility(View.GONE);
							no_note.setVisibility(View.VISIBLE);
						}
					} else {
						JSONArray active_list = resultJson.getJSONArray("list");
						// Unlike the red branch, list visibility is not set here; the award tab
						// click already made the list visible before requesting.
						if (active_list.length() != 0 || list2.size() != 0) {
							JSONObject active;
							Map<String, String> map;
							for (int i = 0; i < active_list.length(); i++) {
								active = active_list.getJSONObject(i);
								map = new HashMap<String, String>();
								map.put("resultCode", "1");
								map.put(BaseParam.QIAN_MY_AWARD_AWRAD, Check
										.jsonGetStringAnalysis(active,
												BaseParam.QIAN_MY_AWARD_AWRAD));
								map.put(BaseParam.QIAN_MY_AWARD_MOUTH, Check
										.jsonGetStringAnalysis(active,
												BaseParam.QIAN_MY_AWARD_MOUTH));
								map.put(BaseParam.QIAN_MY_AWARD_SENDFLAG, Check
										.jsonGetStringAnalysis(active,
												BaseParam.QIAN_MY_AWARD_SENDFLAG));
								map.put(BaseParam.QIAN_MY_AWARD_YEAR, Check
										.jsonGetStringAnalysis(active,
												BaseParam.QIAN_MY_AWARD_YEAR));
								map.put(BaseParam.QIAN_MY_AWARD_SENDDATE, Check
										.jsonGetStringAnalysis(active,
												BaseParam.QIAN_MY_AWARD_SENDDATE));
								map.put(BaseParam.QIAN_MY_AWARD_ISDIN, Check
										.jsonGetStringAnalysis(active,
												BaseParam.QIAN_MY_AWARD_ISDIN));
								// Bank name and card number are copied only when ISDIN is "1", so
								// other award rows lack those two keys.
								if (Check.jsonGetStringAnalysis(active,
										BaseParam.QIAN_MY_AWARD_ISDIN).equals(
										"1")) {
									map.put(BaseParam.QIAN_MY_AWARD_BANKNAME,
											Check.jsonGetStringAnalysis(active,
													BaseParam.QIAN_MY_AWARD_BANKNAME));
									map.put(BaseParam.QIAN_MY_AWARD_CARDNO,
											Check.jsonGetStringAnalysis(active,
													BaseParam.QIAN_MY_AWARD_CARDNO));
								}
								list2.add(map);
							}
							my_award_linear.setVisibility(View.VISIBLE);
							listAdapter.notifyDataSetChanged(list2, type);
						} else {
							my_redpackets_action_list.setVisibility(View.GONE);
							no_note.setVisibility(View.VISIBLE);
						}
					}
				} else if (Check.jsonGetStringAnalysis(json,
						"errorCode").equals("TOKEN_NOT_EXIST")) {
					// A missing or expired token opens the login screen. The token stored there is
					// picked up by onRestart when this screen returns.
					startActivity(new Intent(this, LoginGaiAct.class));
				} else if (Check.jsonGetStringAnalysis(json,
						"errorCode").equals("TOKEN_EXPIRED")) {
					startActivity(new Intent(this, LoginGaiAct.class));
				} else {
					// Any other error code is turned into a message by Check.checkReturn and shown
					// in the shared toast.
					toastShow(Check.checkReturn(Check.jsonGetStringAnalysis(json,
							"errorCode")));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// The list may have been cleared above, so the adapter is told.
				listAdapter.notifyDataSetChanged();
				toastShow(BaseParam.ERRORCODE_CHECKFWQ);
			}
		}
	}

	/**
	 * Fresh lists are made instead of clearing the old ones, because the previous request's thread
	 * was handed those lists.
	 */
	private void initArray() {
		param = new ArrayList<String>();
		value = new ArrayList<String>();
		System.gc();
	}

	// toast提示框
	private void toastShow(String value) {
		// One custom toast is built lazily and then reused, with only its text replaced, so
		// repeated messages update a single toast view.
		if (toast == null) {
			toast = new Toast(this);
			toast.setDuration(Toast.LENGTH_SHORT);
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View toastView = inflater.inflate(R.layout.toast, null);
			TextView textTv = (TextView) toastView.findViewById(R.id.toast_txt);
			textTv.setText(value);
			toast.setView(toastView);
			toast.show();
		} else {
			TextView textTv = (TextView) toast.getView().findViewById(R.id.toast_txt);
			textTv.setText(value);
			toast.show();
		}
	}

}
