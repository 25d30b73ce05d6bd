/*
 * Base activity for the tab screens. It turns the back key into a press-twice-to-exit gesture and
 * declares a dialog hook that each subclass supplies.
 */
package com.rd.qnz.custom;

import android.app.Activity;
import android.view.KeyEvent;
import android.widget.Toast;

/**
 * 四个标签页的基类：两秒内连按两次返回键退出应用，按一次只提示。
 */
public abstract class KeyBackStopActivity extends Activity {

	private long backTime;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		// backTime starts at 0, so the first press always only shows the hint.
		if (System.currentTimeMillis() - backTime > 2000) {
			backTime = System.currentTimeMillis();
			Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
		} else {
			// 在标签页里 finish 也会结束承载它的 MainTabAct
			finish();
		}
		return true;
	}

	/** 弹出框，由各标签页实现 */
	public abstract void dialogShow(String value1, String value2);
}
