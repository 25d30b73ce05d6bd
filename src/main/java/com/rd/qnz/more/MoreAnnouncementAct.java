/*
 * Announcement list with rows that expand to show their text. A SimpleAdapter binds title,
 * formatted time and content into each row, and its getView shows the content view only for
 * positions in opened. A tap toggles that position and redraws the list. Data loads once on a
 * background thread, and the handler adds a "time" entry derived from each row's add time before
 * appending.
 */
package com.rd.qnz.more;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.rd.qnz.R;
import com.rd.qnz.custom.APIModel;
import com.rd.qnz.custom.KeyPatternActivity;
import com.rd.qnz.custom.MyApplication;
import com.rd.qnz.tools.AppTool;
import com.rd.qnz.tools.BaseParam;
import com.rd.qnz.tools.Check;
import com.rd.qnz.tools.webservice.JsonRequeatThreadMoreAnnouncementList;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 消息公告：平台的公告，新的在前；点一条展开或收起正文。
 */
public class MoreAnnouncementAct extends KeyPatternActivity {

	/**
	 * Key added to each row map for the formatted time, separate from the add-time key so the raw
	 * value stays in the map.
	 */
	private static final String TIME = "time";
	private MyApplication myApp;
	private List<Map<String, String>> list = new ArrayList<Map<String, String>>();
	/** 展开着的行 */
	private Set<Integer> opened = new HashSet<Integer>();
	private SimpleAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_announcement);
		myApp = (MyApplication) getApplication();
		((TextView) findViewById(R.id.actionbar_side_name)).setText("消息公告");
		View back = findViewById(R.id.actionbar_side_left);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		ListView listView = (ListView) findViewById(R.id.more_announcement_list);
		adapter = new SimpleAdapter(this, list, R.layout.more_announcement_item, new String[] { BaseParam.QIAN_MY_TITLE, TIME,
				BaseParam.QIAN_MY_CONTENT }, new int[] { R.id.notice_title, R.id.notice_time, R.id.show_item }) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// super binds the three texts; visibility must be set on every call because
				// convertView may be a recycled row that was expanded for another position.
				View view = super.getView(position, convertView, parent);
				view.findViewById(R.id.show_item).setVisibility(opened.contains(position) ? View.VISIBLE : View.GONE);
				return view;
			}
		};
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// remove returns true when the position was open; otherwise it is added, so each
				// tap flips that row: tapping row 2 gives {2}, tapping it again gives {}.
				if (!opened.remove(position)) {
					opened.add(position);
				}
				// Forces getView to run again so the new visibility is applied.
				adapter.notifyDataSetChanged();
			}
		});
		startDataRequest();
	}

	private void startDataRequest() {
		ArrayList<String> param = new ArrayList<String>();
		ArrayList<String> value = new ArrayList<String>();
		APIModel.params(param, value, BaseParam.URL_REQUEAT_MORE_ANNOUNCEMENT);
		new Thread(new JsonRequeatThreadMoreAnnouncementList(this, myApp, new MyHandler(), param, value)).start();
	}

	private class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			List<Map<String, String>> result = (List<Map<String, String>>) msg.getData()
					.getParcelableArrayList(BaseParam.URL_REQUEAT_MORE_ANNOUNCEMENT).get(0);
			if (result.get(0).get("resultCode").equals("1")) {
				for (Map<String, String> map : result) {
					// AppTool.getMsgTwoDateDistance1 formats the add time, and the result goes
					// under TIME, which SimpleAdapter binds to notice_time.
					map.put(TIME, AppTool.getMsgTwoDateDistance1(map.get(BaseParam.QIAN_MORE_ACTIVE_ADDTIME)));
				}
				list.addAll(result);
				adapter.notifyDataSetChanged();
			} else if (!result.get(0).get("errorCode").equals("no")) {
				Toast.makeText(MoreAnnouncementAct.this, Check.checkReturn(result.get(0).get("errorCode")), Toast.LENGTH_SHORT).show();
			}
		}
	}
}
