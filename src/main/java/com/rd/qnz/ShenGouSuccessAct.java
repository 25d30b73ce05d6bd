/*
 * Shows a result screen whose fields are filled from string extras of the launching Intent, with a
 * button that closes it. In onCreate, an optional dialog with a red packet amount and type is
 * shown through dialogShow when the redPacketOpen extra says so. The dialog object is kept in a
 * field so that onDestroy can reach it.
 */
package com.rd.qnz;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.rd.qnz.tools.BaseParam;

public class ShenGouSuccessAct extends Activity {
	private Typeface iconfont = null;
	private TextView sgcgTextView;
	private TextView sgfailedTextView;
	private TextView sgjeYuan1;
	private TextView lcqxYuan1;
	private TextView dqsyYuan1;
	/**
	 * Set only by dialogShow; it stays null when no dialog was shown, which is why onDestroy
	 * checks it.
	 */
	Dialog dialog;
	private String redPacketAmount;
	private String redPacketOpen;
	private String redPacketType;


	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_sgsuccess);
		// The icon font is loaded once and shared by both icon TextViews, each sized to 30 in the
		// default scaled-pixel unit.
		iconfont = Typeface.createFromAsset(getAssets(), "iconfont.ttf");
		sgcgTextView = (TextView) findViewById(R.id.sgcgIconfont);
		sgcgTextView.setTypeface(iconfont);
		sgcgTextView.setTextSize(30);
		sgfailedTextView = (TextView) findViewById(R.id.sgfailedIconfont);
		sgfailedTextView.setTypeface(iconfont);
		sgfailedTextView.setTextSize(30);
		sgjeYuan1 = (TextView) findViewById(R.id.sgjeYuan1);
		lcqxYuan1 = (TextView) findViewById(R.id.lcqxYuan1);
		dqsyYuan1 = (TextView) findViewById(R.id.dqsyYuan1);
		// A missing extra comes back as null, and string concatenation renders it as "null"
		// followed by 元.
		String zf_money = getIntent().getStringExtra("zf_money");
		String data = getIntent().getStringExtra("data");
		String rate_money = getIntent().getStringExtra("rate_money");
		String title = getIntent().getStringExtra("title");
		redPacketAmount = getIntent().getStringExtra(BaseParam.QIAN_REDPACKETAMOUNT);
		redPacketOpen = getIntent().getStringExtra(BaseParam.QIAN_REDPACKETOPEN);
		redPacketType = getIntent().getStringExtra(BaseParam.QIAN_REDPACKETTYPE);
		sgjeYuan1.setText(zf_money + "元");
		lcqxYuan1.setText(data);
		dqsyYuan1.setText(rate_money + "元");
		TextView product_name = (TextView) findViewById(R.id.title);
		product_name.setText(title);
		findViewById(R.id.know).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Ending the activity leads to onDestroy, which also closes any dialog left open.
				finish();
			}
		});
		// The dialog appears only when redPacketOpen is exactly "1"; since equals is called on it,
		// that extra must be present.
		if (redPacketOpen.equals("1")){
			dialogShow(redPacketAmount, redPacketType);
		}
	}

	/**
	 * Builds a fresh dialog on each call and stores it in the field, replacing any earlier
	 * reference; for example, amount "5" shows "5元".
	 */
	public void dialogShow(String amount, String type) {
		dialog = new Dialog(this, R.style.dialog_kuang);
		// The no-title feature must be requested before setContentView, because Android throws
		// once content has been added.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); 
		dialog.setContentView(R.layout.toast_reg);
		ImageView close = (ImageView) dialog.findViewById(R.id.close);
		TextView toast_txt1 = (TextView) dialog.findViewById(R.id.toast_txt1);
		TextView toast_txt2 = (TextView) dialog.findViewById(R.id.toast_txt2);
		toast_txt1.setText(amount+"元");
		toast_txt2.setText(type+"红包");
		close.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A dialog still showing goes with the screen, so its window does not outlive it.
		if (dialog != null) {
			dialog.dismiss();
		}
	}
}
