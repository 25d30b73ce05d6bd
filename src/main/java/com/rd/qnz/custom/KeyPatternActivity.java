/*
 * Base activity for the other screens. It offers a red packet dialog that shows an amount and a
 * type and closes from its own button.
 */
package com.rd.qnz.custom;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.rd.qnz.R;

/**
 * 其他界面的基类：红包弹框。
 */
public class KeyPatternActivity extends Activity {

	/** 显示红包弹框："<amount>元"、"<type>红包"，点关闭按钮关掉 */
	public void dialogShow(String amount, String type) {
		final Dialog dialog = new Dialog(this, R.style.dialog_kuang);
		// The title feature must be requested before setContentView, or the dialog throws.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.toast_reg);
		((TextView) dialog.findViewById(R.id.toast_txt1)).setText(amount + "元");
		((TextView) dialog.findViewById(R.id.toast_txt2)).setText(type + "红包");
		dialog.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
}
