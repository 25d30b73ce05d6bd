/*
 * Shows the platform's activities and opens one in WebViewAct when its row is tapped. onCreate
 * sets up the back button and a ListView whose MoreActiveListAdapter gets the display width, then
 * requests the activity list once on a background thread. The handler appends the returned rows
 * and refreshes the adapter; errorCode "no" shows nothing, other errors show a toast. The tapped
 * row's location value, appended to URL_QIAN_WEB, becomes the page address and its file name
 * becomes the title.
 */
package com.rd.qnz.more;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.rd.qnz.R;
import com.rd.qnz.WebViewAct;
import com.rd.qnz.custom.APIModel;
import com.rd.qnz.custom.KeyPatternActivity;
import com.rd.qnz.custom.MyApplication;
import com.rd.qnz.tools.BaseParam;
import com.rd.qnz.tools.Check;
import com.rd.qnz.tools.webservice.JsonRequeatThreadMoreActiveList;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 平台活动：活动的图片、简介和时间，点一行打开活动页。
 */
public class MoreActiveAct extends KeyPatternActivity {

	private MyApplication myApp;
	/**
	 * Shared by the adapter, the click listener and the handler; only the handler adds to it, so a
	 * list position matches the tapped row position.
	 */
	private List<Map<String, String>> list = new ArrayList<Map<String, String>>();
	private MoreActiveListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_more_active);
		myApp = (MyApplication) getApplication();
		((TextView) findViewById(R.id.actionbar_side_name)).setText("平台活动");
		View back = findViewById(R.id.actionbar_side_left);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		ListView my_active_list = (ListView) findViewById(R.id.my_active_list);
		adapter = new MoreActiveListAdapter(this, list, getWindowManager().getDefaultDisplay().getWidth());
		my_active_list.setAdapter(adapter);
		my_active_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(MoreActiveAct.this, WebViewAct.class);
				// Base and location are joined with "/", so a location "act/a.html" gives
				// URL_QIAN_WEB + "/act/a.html".
				intent.putExtra("web_url", BaseParam.URL_QIAN_WEB + "/" + list.get(position).get(BaseParam.QIAN_MY_ACTIVE_LOCATIONURL));
				intent.putExtra("title", list.get(position).get(BaseParam.QIAN_MY_ACTIVE_FILENAME));
				startActivity(intent);
			}
		});
		startDataRequest();
	}

	private void startDataRequest() {
		ArrayList<String> param = new ArrayList<String>();
		ArrayList<String> value = new ArrayList<String>();
		APIModel.params(param, value, BaseParam.URL_REQUEAT_MORE_ACTIVE);
		// The MyHandler is created here on the main thread, so the reply is handled on that
		// thread.
		new Thread(new JsonRequeatThreadMoreActiveList(this, myApp, new MyHandler(), param, value)).start();
	}

	private class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			List<Map<String, String>> result = (List<Map<String, String>>) msg.getData()
					.getParcelableArrayList(BaseParam.URL_REQUEAT_MORE_ACTIVE).get(0);
			// resultCode "1" appends rows after any existing ones rather than replacing them; this
			// screen requests only once.
			if (result.get(0).get("resultCode").equals("1")) {
				list.addAll(result);
				// Passes the updated list to the adapter's two-argument refresh.
				adapter.notifyDataSetChanged(list, "");
			} else if (!result.get(0).get("errorCode").equals("no")) {
				Toast.makeText(MoreActiveAct.this, Check.checkReturn(result.get(0).get("errorCode")), Toast.LENGTH_SHORT).show();
			}
		}
	}
}
