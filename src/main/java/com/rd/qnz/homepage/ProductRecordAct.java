/*
 * Lists the investment records of one product, ten per page, with pull gestures at both ends of
 * the list. A pull-down resets currentPage to 1 and a pull-up increments it; both then call
 * startDataRequest, which sends getHistoryTender for that page on a background thread. The handler
 * stops the refresh animation, replaces the rows on page 1 or appends them for later pages, and
 * reformats each row's time and amount for display. currentPage is shared by the listeners and the
 * handler, which reads it when the reply arrives.
 */
package com.rd.qnz.homepage;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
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
import com.rd.qnz.tools.AppTool;
import com.rd.qnz.tools.BaseParam;
import com.rd.qnz.tools.Check;
import com.rd.qnz.tools.webservice.JsonRequeatThreadGetHistoryTender;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 投资记录：产品每笔投资的投资人、金额与时间（getHistoryTender），下拉刷新，上拉加载下一页。
 */
public class ProductRecordAct extends KeyPatternActivity {

	private final List<Map<String, String>> list = new ArrayList<Map<String, String>>();
	private SimpleAdapter adapter;
	private PullToRefreshListView listView;
	/**
	 * Page most recently requested, starting at 1; the handler reads it to decide between
	 * replacing and appending.
	 */
	private int currentPage = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.homepage_product_record);
		TextView back = (TextView) findViewById(R.id.actionbar_side_left);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.actionbar_side_name)).setText("投资记录");
		adapter = new SimpleAdapter(this, list, R.layout.homepage_product_more_item, new String[] { "userName", "money", "addTime" },
				new int[] { R.id.product_more_people, R.id.product_more_money, R.id.product_more_time });
		listView = (PullToRefreshListView) findViewById(R.id.listview);
		// BOTH enables pull-down and pull-up, which OnRefreshListener2 routes to its two separate
		// callbacks.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setAdapter(adapter);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				currentPage = 1;
				startDataRequest();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Incremented before the request, so after page 2 has loaded a pull-up asks for
				// page 3.
				currentPage++;
				startDataRequest();
			}
		});
		// The first load uses the initial page 1.
		startDataRequest();
	}

	private void startDataRequest() {
		ArrayList<String> param = new ArrayList<String>(), value = new ArrayList<String>();
		// The page size is fixed at "10", and currentPage is sent as a decimal string, so 3
		// becomes "3".
		APIModel.params(param, value, "getHistoryTender", BaseParam.QIAN_PRODUCT_BORROWID,
				getIntent().getStringExtra(BaseParam.QIAN_PRODUCT_BORROWID), BaseParam.QIAN_CURRENTPAGE, currentPage + "",
				BaseParam.QIAN_PERNUM, "10");
		new Thread(new JsonRequeatThreadGetHistoryTender(this, (MyApplication) getApplication(), handler, param, value)).start();
	}

	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			List<Map<String, String>> rows = (List<Map<String, String>>) msg.getData()
					.getParcelableArrayList(BaseParam.QIAN_REQUEAT_MY_TENDERRECORD).get(0);
			// Runs before the result check so the refresh indicator also stops when the server
			// reports an error.
			listView.onRefreshComplete();
			if (!"1".equals(rows.get(0).get("resultCode"))) {
				Toast.makeText(ProductRecordAct.this, Check.checkReturn(rows.get(0).get("errorCode")), Toast.LENGTH_SHORT).show();
				return;
			}
			// On page 1 the old rows are dropped first, so a pull-down after pages 1 and 2 (20
			// rows) leaves only the fresh page instead of duplicating entries.
			if (currentPage == 1) {
				list.clear();
			}
			for (Map<String, String> row : rows) {
				// Each row map is rewritten in place before it is added: addTime is replaced by
				// AppTool.getMsgTwoDateDistance1's result, and money gets the suffix "元", so "500"
				// becomes "500元".
				row.put("addTime", AppTool.getMsgTwoDateDistance1(row.get("addTime")));
				row.put("money", row.get("money") + "元");
				list.add(row);
			}
			adapter.notifyDataSetChanged();
		}
	};
}
