/*
 * Hosts the four main screens as tabs of one TabHost, each tab running its own activity, with four
 * custom bottom buttons instead of tab indicators. The current index and the TabHost itself are
 * kept in MyApplication, so other screens can switch tabs and a recreated activity reopens the
 * last tab. A broadcast with action "消息公告" shows or hides the unread mark on the more tab.
 */
package com.rd.qnz;

import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TabHost;

import com.rd.qnz.custom.MyApplication;

/**
 * 主界面：首页、产品、我的、更多四个标签，底部按钮切换；其他界面经 myApp.tabHost 切换标签。
 * "消息公告" 广播的 latestDate 为 "1" 时在更多标签上显示未读提示。
 */
public class MainTabAct extends TabActivity implements View.OnClickListener {

	/**
	 * Button ids in tab order: index i here is tab i in the TabHost, which onClick and the
	 * selection loop both rely on.
	 */
	private static final int[] TABS = { R.id.main_tab0, R.id.main_tab1, R.id.main_tab2, R.id.main_tab3 };

	private MyApplication myApp;
	private TabHost tabHost;

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Any extra other than "1", including a missing one, hides the mark.
			findViewById(R.id.more_messageremind_btn).setVisibility(
					"1".equals(intent.getStringExtra("latestDate")) ? View.VISIBLE : View.GONE);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_tab);
		myApp = (MyApplication) getApplication();
		tabHost = getTabHost();
		addTab("home", com.rd.qnz.homepage.HomePageGaiAct.class);
		addTab("product", com.rd.qnz.homepage.ProductListGaiAct.class);
		addTab("my", com.rd.qnz.my.MyGaiAct.class);
		addTab("more", com.rd.qnz.more.MoreAct.class);
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				myApp.tabHostId = tabHost.getCurrentTab();
				for (int i = 0; i < TABS.length; i++) {
					findViewById(TABS[i]).setSelected(i == myApp.tabHostId);
				}
			}
		});
		for (int id : TABS) {
			findViewById(id).setOnClickListener(this);
		}
		myApp.tabHost = tabHost;
		tabHost.setCurrentTab(myApp.tabHostId);
		// The button is also marked directly, because the change listener is not called when the
		// restored tab is already the current one.
		findViewById(TABS[myApp.tabHostId]).setSelected(true);
		registerReceiver(mBroadcastReceiver, new IntentFilter("消息公告"));
	}

	private void addTab(String tag, Class<?> screen) {
		tabHost.addTab(tabHost.newTabSpec(tag).setIndicator(tag).setContent(new Intent(this, screen)));
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < TABS.length; i++) {
			if (TABS[i] == v.getId()) {
				tabHost.setCurrentTab(i);
			}
		}
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(mBroadcastReceiver);
		super.onDestroy();
	}
}
