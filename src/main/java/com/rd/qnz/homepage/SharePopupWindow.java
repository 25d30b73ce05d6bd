/*
 * Bottom share panel that runs as its own activity. start launches it with the type and text
 * extras, and onCreate sizes the window to full width at the bottom and routes three share tabs
 * and cancel to onClick. A share tab builds a plain-text ACTION_SEND aimed at a fixed package and
 * falls back to the system chooser when that package cannot take it. Every tap, cancel included,
 * finishes the panel.
 */
package com.rd.qnz.homepage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.rd.qnz.R;
import com.rd.qnz.tools.BaseParam;

/**
 * 分享框：微信好友、朋友圈、QQ，用系统的分享发出文字（装了对应应用就直接交给它，否则让用户选）。
 */
public class SharePopupWindow extends Activity implements View.OnClickListener {

	/**
	 * type "1" 分享产品，"2" 分享应用；text 不为空时分享 text。
	 */
	public static void start(Activity activity, boolean show, String type, String text) {
		activity.startActivity(new Intent(activity, SharePopupWindow.class).putExtra("type", type).putExtra("text", text));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_layout_share);
		// Called after setContentView so the window spans the screen width and is only as tall as
		// its content.
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		getWindow().setGravity(Gravity.BOTTOM);
		for (int id : new int[] { R.id.share_tab0, R.id.share_tab1, R.id.share_tab_qq, R.id.cancel }) {
			findViewById(id).setOnClickListener(this);
		}
	}

	/**
	 * A non-empty "text" extra wins; otherwise type "1" gives the product message, and any other
	 * type, null included, gives the app recommendation. Both built messages end with
	 * BaseParam.URL_QIAN.
	 */
	private String shareText() {
		String text = getIntent().getStringExtra("text");
		if (text != null && !text.equals("")) {
			return text;
		}
		if ("1".equals(getIntent().getStringExtra("type"))) {
			return "我在" + getString(R.string.app_name) + "看到一个好产品，快来看看吧：" + BaseParam.URL_QIAN;
		}
		return "推荐你用" + getString(R.string.app_name) + "，注册即送红包：" + BaseParam.URL_QIAN;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() != R.id.cancel) {
			Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, shareText());
			// share_tab_qq targets one package, while share_tab0 and share_tab1 both target the
			// same other one.
			send.setPackage(v.getId() == R.id.share_tab_qq ? "com.tencent.mobileqq" : "com.tencent.mm");
			// resolveActivity returns null when no installed app in that package accepts the
			// intent; clearing the package then lets the chooser offer every app that handles
			// plain text.
			if (send.resolveActivity(getPackageManager()) == null) {
				send = Intent.createChooser(send.setPackage(null), "分享到");
			}
			startActivity(send);
		}
		finish();
	}
}
