/*
 * Shows a product's extra title and content pairs in a two-line list. onCreate wires the back
 * button and the list, then starts a background thread that sends productMoreList with the borrow
 * id and franchisee id taken from the launching intent. The thread reports through handler, which
 * was created on the main thread and so runs there. On success the returned rows are appended to
 * the list that backs the adapter; otherwise a toast shows the mapped error text.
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

import com.rd.qnz.R;
import com.rd.qnz.custom.APIModel;
import com.rd.qnz.custom.KeyPatternActivity;
import com.rd.qnz.custom.MyApplication;
import com.rd.qnz.tools.BaseParam;
import com.rd.qnz.tools.Check;
import com.rd.qnz.tools.webservice.JsonRequeatThreadProductMoreList;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 项目详情：产品的更多信息（标题与内容），来自 productMoreList。
 */
public class ProductMoreAct extends KeyPatternActivity {

	/**
	 * The adapter holds this same list object, so rows are added to it in place and the adapter is
	 * then notified.
	 */
	private final List<Map<String, String>> list = new ArrayList<Map<String, String>>();
	private SimpleAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.homepage_product_more);
		TextView back = (TextView) findViewById(R.id.actionbar_side_left);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.actionbar_side_name)).setText("项目详情");
		// Each row map's "title" and "content" values fill text1 and text2 of the platform
		// two-line item layout; a key absent from a row leaves that line blank.
		adapter = new SimpleAdapter(this, list, android.R.layout.simple_list_item_2, new String[] { "title", "content" }, new int[] {
				android.R.id.text1, android.R.id.text2 });
		((ListView) findViewById(R.id.product_more_list)).setAdapter(adapter);
		String franchiseeId = getIntent().getStringExtra(BaseParam.QIAN_PRODUCT_FRANCHISEEID);
		// A missing franchisee id is sent as an empty string, while the borrow id extra is passed
		// through as it is.
		ArrayList<String> param = new ArrayList<String>(), value = new ArrayList<String>();
		APIModel.params(param, value, "productMoreList", BaseParam.QIAN_PRODUCT_BORROWID,
				getIntent().getStringExtra(BaseParam.QIAN_PRODUCT_BORROWID), BaseParam.QIAN_PRODUCT_FRANCHISEEID,
				franchiseeId == null ? "" : franchiseeId);
		// The thread receives handler and answers through it, so the list is only touched on the
		// main thread.
		new Thread(new JsonRequeatThreadProductMoreList(this, (MyApplication) getApplication(), handler, param, value)).start();
	}

	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The first element of the parcelable list is itself the list of row maps; the first
			// row also carries resultCode and errorCode.
			List<Map<String, String>> rows = (List<Map<String, String>>) msg.getData()
					.getParcelableArrayList(BaseParam.QIAN_REQUEAT_PRODUCT_MORE_LIST).get(0);
			// Only "1" counts as success, and then every row, the first included, is appended.
			if ("1".equals(rows.get(0).get("resultCode"))) {
				list.addAll(rows);
				// Needed because the list was changed in place; without it the ListView keeps
				// showing the old rows.
				adapter.notifyDataSetChanged();
			} else {
				Toast.makeText(ProductMoreAct.this, Check.checkReturn(rows.get(0).get("errorCode")), Toast.LENGTH_SHORT).show();
			}
		}
	};
}
