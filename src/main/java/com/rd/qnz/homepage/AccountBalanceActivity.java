/*
 * Shows the account balance and a paged list of balance records, with pull-to-refresh in both
 * directions. Each load of page 1 starts two request threads, myAccount for the balance and
 * getBalanceRecordList for the rows. Both reply to the same handler, which tells them apart by
 * bundle key. Later pages fetch only rows. page holds the last page that produced rows and
 * requested holds the page last asked for; together they decide whether the list is replaced or
 * extended.
 */
package com.rd.qnz.homepage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rd.qnz.CztxAct;
import com.rd.qnz.R;
import com.rd.qnz.custom.APIModel;
import com.rd.qnz.custom.KeyPatternActivity;
import com.rd.qnz.custom.MyApplication;
import com.rd.qnz.login.LoginGaiAct;
import com.rd.qnz.my.RechargeWithdrawAct;
import com.rd.qnz.tools.AppTool;
import com.rd.qnz.tools.BaseParam;
import com.rd.qnz.tools.Check;
import com.rd.qnz.tools.webservice.JsonRequeatThreadProductMy;
import com.rd.qnz.tools.webservice.jsonRequeatThreadGetBalanceRecordList;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 账户余额：余额、可用与可提现金额（余额即可用、可提现），余额明细分页列出；底部进入充值提现与充值提现记录。
 * 显示的余额存入 QIAN_SHAREDPREFERENCES_USER_USERMONEY。
 */
public class AccountBalanceActivity extends KeyPatternActivity {

	/**
	 * Keys of each record map and the item views they fill, matched by position.
	 */
	private static final String[] FROM = { "name", "balance", "time", "money" };
	private static final int[] TO = { R.id.account_balance_record_item_name, R.id.account_balance_record_item_balance,
			R.id.account_balance_record_item_time, R.id.account_balance_record_item_this_money };

	private final List<Map<String, String>> records = new ArrayList<Map<String, String>>();
	private SimpleAdapter adapter;
	private PullToRefreshListView list;
	private int page = 1, requested;
	private final DecimalFormat df = new DecimalFormat("0.00");

	public static void start(Context context) {
		context.startActivity(new Intent(context, AccountBalanceActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_account_balance);
		TextView back = (TextView) findViewById(R.id.actionbar_side_left);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.actionbar_side_name)).setText("账户余额");
		findViewById(R.id.account_balance_bottom_lift).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(AccountBalanceActivity.this, CztxAct.class));
			}
		});
		findViewById(R.id.account_balance_bottom_right).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(AccountBalanceActivity.this, RechargeWithdrawAct.class));
			}
		});
		adapter = new SimpleAdapter(this, records, R.layout.list_item_account_balance_record, FROM, TO);
		list = (PullToRefreshListView) findViewById(R.id.listview);
		list.setMode(PullToRefreshBase.Mode.BOTH);
		list.setAdapter(adapter);
		list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pulling down reloads page 1, which also refreshes the balance. Pulling up asks
				// for the page after the last one that produced rows.
				startDataRequest(1);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				startDataRequest(page + 1);
			}
		});
		startDataRequest(1);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Reloads on return, e.g. from the recharge and withdrawal screens, so the balance is
		// current.
		startDataRequest(1);
	}

	/** 第 1 页时连同余额一起取 */
	private void startDataRequest(int currentPage) {
		// With no connection nothing is sent, and onRefreshComplete stops the pull indicator,
		// which would otherwise keep spinning.
		if (!Check.hasInternet(this)) {
			Toast.makeText(this, "请检查网络连接是否正常", Toast.LENGTH_SHORT).show();
			list.onRefreshComplete();
			return;
		}
		MyApplication myApp = (MyApplication) getApplication();
		String token = getSharedPreferences(BaseParam.QIAN_SHAREDPREFERENCES_USER, MODE_PRIVATE).getString(BaseParam.QIAN_SHAREDPREFERENCES_USER_OAUTHTOKEN, "");
		ArrayList<String> param = new ArrayList<String>(), value = new ArrayList<String>();
		if (currentPage == 1) {
			APIModel.params(param, value, "myAccount", BaseParam.QIAN_SHAREDPREFERENCES_USER_OAUTHTOKEN, token);
			new Thread(new JsonRequeatThreadProductMy(this, myApp, handler, param, value)).start();
			// APIModel.params appends to the lists it is given, so the record request needs fresh
			// ones.
			param = new ArrayList<String>();
			value = new ArrayList<String>();
		}
		requested = currentPage;
		// requested is set before the thread starts, so the handler knows which page its rows
		// belong to. Pages hold 15 records.
		APIModel.params(param, value, "getBalanceRecordList", BaseParam.QIAN_SHAREDPREFERENCES_USER_OAUTHTOKEN, token,
				BaseParam.QIAN_CURRENTPAGE, String.valueOf(currentPage), BaseParam.QIAN_PERNUM, "15");
		new Thread(new jsonRequeatThreadGetBalanceRecordList(this, myApp, handler, param, value)).start();
	}

	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Any reply ends the refresh indicator, whichever request it answers.
			list.onRefreshComplete();
			// A bundle with QIAN_REQUEAT_MY is the balance reply. Otherwise it is the record
			// reply, whose first element is the list of row maps.
			ArrayList<?> account = msg.getData().getParcelableArrayList(BaseParam.QIAN_REQUEAT_MY);
			List<Map<String, String>> rows = account != null ? null
					: (List<Map<String, String>>) msg.getData().getParcelableArrayList(BaseParam.URL_QIAN_BALANCE_RECORD).get(0);
			// The first map carries resultCode and errorCode for either reply; in the record reply
			// it is also the first row.
			Map<String, String> head = account != null ? (Map<String, String>) account.get(0) : rows.get(0);
			String error = head.get("errorCode");
			if (account != null && "1".equals(head.get("resultCode"))) {
				// The balance is shown with two decimals, e.g. "1234.5" becomes "1234.50". The
				// saved value keeps the server text.
				String balance = df.format(Double.parseDouble(head.get(BaseParam.QIAN_MY_BALANCE)));
				((TextView) findViewById(R.id.account_balance_my_balance)).setText(balance);
				((TextView) findViewById(R.id.account_balance_keyong_value)).setText(balance + "元");
				((TextView) findViewById(R.id.account_balance_tixian_value)).setText(balance + "元");
				getSharedPreferences(BaseParam.QIAN_SHAREDPREFERENCES_USER, MODE_PRIVATE).edit()
						.putString(BaseParam.QIAN_SHAREDPREFERENCES_USER_USERMONEY, head.get(BaseParam.QIAN_MY_BALANCE)).commit();
			} else if (account == null && ("1".equals(head.get("resultCode")) || error.equals("no"))) {
				// Page 1 replaces the list; later pages append.
				if (requested == 1) {
					records.clear();
				} else if (error.equals("no")) {
					Toast.makeText(AccountBalanceActivity.this, "没有更多数据", Toast.LENGTH_SHORT).show();
				}
				for (Map<String, String> r : error.equals("no") ? new ArrayList<Map<String, String>>() : rows) {
					Map<String, String> row = new HashMap<String, String>();
					String type = r.get(BaseParam.QIAN_HOME_RW_TYPE);
					row.put("name", r.get(BaseParam.QIAN_HOME_RW_REMARK));
					row.put("balance", "余额：" + r.get(BaseParam.QIAN_MY_BALANCE));
					row.put("time", AppTool.getMsgTwoDateDistance(r.get(BaseParam.QIAN_HOME_RW_ADDTIME)));
					// 充值与钱贝勒转出进账，提现、投资与转入钱贝勒出账
					row.put("money", (type.equals("0") || type.equals("4") ? "+" : "-") + r.get(BaseParam.QIAN_HOME_RW_ACTUALMONEY));
					records.add(row);
					// This is set once per added row, so a page with no rows leaves page unchanged
					// and the next pull-up asks for the same page again.
					page = requested;
				}
				adapter.notifyDataSetChanged();
			} else if (account == null) {
				Toast.makeText(AccountBalanceActivity.this, Check.checkReturn(error), Toast.LENGTH_SHORT).show();
				// Only token errors open the login screen, and this screen stays open underneath.
				if (error.equals("TOKEN_NOT_EXIST") || error.equals("TOKEN_EXPIRED")) {
					startActivity(new Intent(AccountBalanceActivity.this, LoginGaiAct.class));
				}
			}
		}
	};
}
