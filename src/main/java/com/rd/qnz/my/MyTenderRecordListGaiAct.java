/*
 * Lists the user's fixed-term records, either investments or repayments depending on the isFlag
 * extra, or the 钱贝勒 transfer records, ten per page with pull-down refresh and pull-up paging. Both
 * adapters share one records list, so switching type clears it, swaps the adapter and reloads page
 * 1. A request notes its page in requested. The handler uses that to replace or append rows and to
 * advance page. Replies for the type no longer shown find no matching key and are dropped.
 */
package com.rd.qnz.my;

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
import com.rd.qnz.R;
import com.rd.qnz.custom.APIModel;
import com.rd.qnz.custom.KeyPatternActivity;
import com.rd.qnz.custom.MyApplication;
import com.rd.qnz.login.LoginGaiAct;
import com.rd.qnz.tools.AppTool;
import com.rd.qnz.tools.BaseParam;
import com.rd.qnz.tools.Check;
import com.rd.qnz.tools.webservice.JsonRequeatThreadGetBaoBaoMoneyRecord;
import com.rd.qnz.tools.webservice.JsonRequeatThreadMyRepaymentGaiList;
import com.rd.qnz.tools.webservice.JsonRequeatThreadMyTenderRecordGaiList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的投资（extra isFlag 为 true）或我的回款（false）：定期记录分页列出；第二个记录类型列出钱贝勒的转入转出记录。
 */
public class MyTenderRecordListGaiAct extends KeyPatternActivity implements OnClickListener {

	/**
	 * Read once from the isFlag extra and true when it is absent. It picks the title, the service
	 * and the reply key for fixed-term records.
	 */
	private boolean isTender;
	/** 当前是钱贝勒记录 */
	private boolean baobao;
	/**
	 * Backs both adapters, so it must be cleared whenever the adapter changes, or rows of one
	 * shape would show in the other layout.
	 */
	private final List<Map<String, String>> records = new ArrayList<Map<String, String>>();
	private SimpleAdapter tenderAdapter, baobaoAdapter;
	private PullToRefreshListView list;
	/**
	 * page is the last page that produced rows, and requested is the page of the newest request.
	 * Pull-up asks for page + 1.
	 */
	private int page = 1, requested;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_tenderrecord_list_gai);
		isTender = getIntent().getBooleanExtra("isFlag", true);
		TextView back = (TextView) findViewById(R.id.actionbar_side_left);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		((TextView) findViewById(R.id.actionbar_side_name)).setText(isTender ? "我的投资" : "我的回款");
		findViewById(R.id.tender_top_record_type_btn_dingqi).setOnClickListener(this);
		findViewById(R.id.tender_top_record_type_btn_baobao).setOnClickListener(this);
		tenderAdapter = new SimpleAdapter(this, records, R.layout.my_tenderrecord_item_gai,
				new String[] { "name", "money", "interest", "time", "status" },
				new int[] { R.id.tender_name, R.id.tender_money, R.id.tender_invest, R.id.my_tender_time, R.id.my_tender_status });
		baobaoAdapter = new SimpleAdapter(this, records, R.layout.list_item_baobao_record, new String[] { "time", "money" },
				new int[] { R.id.baobao_record_item_time, R.id.baobao_record_item_money });
		list = (PullToRefreshListView) findViewById(R.id.my_tender_list);
		// BOTH turns on pull-down (reload page 1) and pull-up (next page).
		list.setMode(PullToRefreshBase.Mode.BOTH);
		list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				startDataRequest(1);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				startDataRequest(page + 1);
			}
		});
		// Opens on fixed-term records, and the call also starts the first load.
		showType(false);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.actionbar_side_left) {
			finish();
		} else if ((v.getId() == R.id.tender_top_record_type_btn_baobao) != baobao) {
			showType(!baobao);
		}
	}

	private void showType(boolean baobao) {
		this.baobao = baobao;
		findViewById(R.id.tender_top_record_type_btn_bottom_line_dingqi).setVisibility(baobao ? View.INVISIBLE : View.VISIBLE);
		findViewById(R.id.tender_top_record_type_btn_bottom_line_baobao).setVisibility(baobao ? View.VISIBLE : View.INVISIBLE);
		records.clear();
		// The adapter is swapped before the request, so the reply fills the list in the matching
		// layout.
		list.setAdapter(baobao ? baobaoAdapter : tenderAdapter);
		startDataRequest(1);
	}

	private void startDataRequest(int currentPage) {
		// Without a network the spinner must still be stopped, and requested keeps its earlier
		// value.
		if (!Check.hasInternet(this)) {
			Toast.makeText(this, "请检查网络连接是否正常", Toast.LENGTH_SHORT).show();
			list.onRefreshComplete();
			return;
		}
		// Set before the thread starts so the handler knows whether this reply replaces the list
		// or extends it.
		requested = currentPage;
		MyApplication myApp = (MyApplication) getApplication();
		ArrayList<String> param = new ArrayList<String>(), value = new ArrayList<String>();
		// baobao takes priority over isTender in choosing the service. The page size is fixed at
		// 10.
		APIModel.params(param, value, baobao ? "getBaoBaoMoneyRecord" : isTender ? "myTenderRecordGaiList" : "myRepaymentGaiList",
				BaseParam.QIAN_SHAREDPREFERENCES_USER_OAUTHTOKEN,
				getSharedPreferences(BaseParam.QIAN_SHAREDPREFERENCES_USER, Context.MODE_PRIVATE).getString(BaseParam.QIAN_SHAREDPREFERENCES_USER_OAUTHTOKEN, ""),
				BaseParam.QIAN_CURRENTPAGE, String.valueOf(currentPage), BaseParam.QIAN_PERNUM, "10");
		new Thread(baobao ? new JsonRequeatThreadGetBaoBaoMoneyRecord(this, myApp, handler, param, value)
				: isTender ? new JsonRequeatThreadMyTenderRecordGaiList(this, myApp, handler, param, value)
						: new JsonRequeatThreadMyRepaymentGaiList(this, myApp, handler, param, value)).start();
	}

	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			list.onRefreshComplete();
			// The key follows the type shown now, so a reply from before a type switch carries a
			// different key and reads as null here.
			ArrayList<?> reply = msg.getData().getParcelableArrayList(baobao ? BaseParam.URL_QIAN_BAOBAO_MONEY_RECORD
					: isTender ? BaseParam.QIAN_REQUEAT_MY_TENDERRECORD : BaseParam.QIAN_REQUEAT_MY_RETURNRECORD);
			if (reply == null) {
				return; // 切换记录类型前发出的请求
			}
			List<Map<String, String>> rows = (List<Map<String, String>>) reply.get(0);
			String error = rows.get(0).get("errorCode");
			// errorCode "no" passes as an empty page rather than an error. Other failures show a
			// toast, open login on token errors and leave the list unchanged.
			if (!"1".equals(rows.get(0).get("resultCode")) && !error.equals("no")) {
				Toast.makeText(MyTenderRecordListGaiAct.this, Check.checkReturn(error), Toast.LENGTH_SHORT).show();
				if (error.equals("TOKEN_NOT_EXIST") || error.equals("TOKEN_EXPIRED")) {
					startActivity(new Intent(MyTenderRecordListGaiAct.this, LoginGaiAct.class));
				}
				return;
			}
			// A page-1 reply replaces all rows. A later page that returns "no" keeps the rows and
			// reports that there is no more data.
			if (requested == 1) {
				records.clear();
			} else if (error.equals("no")) {
				Toast.makeText(MyTenderRecordListGaiAct.this, "没有更多数据", Toast.LENGTH_SHORT).show();
			}
			// On "no" an empty list is iterated, so the map holding only the error is never turned
			// into a row.
			for (Map<String, String> r : error.equals("no") ? new ArrayList<Map<String, String>>() : rows) {
				Map<String, String> row = new HashMap<String, String>();
				if (baobao) {
					row.put("time", AppTool.getMsgTwoDateDistance(r.get(BaseParam.QIAN_HOME_RW_ADDTIME)));
					// Type "4" gets the transfer-out label and minus sign, and every other type
					// the transfer-in label and plus sign.
					row.put("money", ("4".equals(r.get(BaseParam.QIAN_HOME_RW_TYPE)) ? "转出 -" : "转入 +") + r.get(BaseParam.QIAN_HOME_RW_MONEY) + "元");
				} else {
					row.put("name", r.get("name"));
					row.put("money", r.get("money") + "元");
					row.put("interest", "收益 " + r.get("interest") + "元");
					row.put("time", isTender ? "投资时间 " + AppTool.getMsgTwoDateDistance1(r.get("addTime"))
							: "回款时间 " + AppTool.getMsgTwoDateDistance1(r.get("repayTime")));
					// status "1" is shown as repaid, and anything else, including missing, as
					// still repaying.
					row.put("status", "1".equals(r.get("status")) ? "已回款" : "回款中");
				}
				records.add(row);
				// page advances only when a row is added. If page 2 is loaded and page 3 returns
				// "no", page stays 2, and the next pull-up asks for 3 again.
				page = requested;
			}
			// The empty-state text shows whenever no rows remain, including after a page-1 "no".
			findViewById(R.id.my_tender_text).setVisibility(records.isEmpty() ? View.VISIBLE : View.GONE);
			(baobao ? baobaoAdapter : tenderAdapter).notifyDataSetChanged();
		}
	};
}
