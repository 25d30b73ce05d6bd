/*
 * Shows the outcome of a product purchase from values passed in the launching intent. initView
 * picks the success or failure panel from the status flag and formats the amounts. When the isneed
 * flag is "1", it offers a button that opens a web page for completing bank card details, using a
 * URL that Wanshan builds from the bank id and a stored login token. When the red-packet flag is
 * "1", a dialog announcing the red packet opens over the result. Page start and end are reported
 * to the Umeng analytics agent in onResume and onPause.
 */
package com.rd.qnz.homepage;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rd.qnz.R;
import com.rd.qnz.WebViewAct;
import com.rd.qnz.tools.AppTool;
import com.rd.qnz.tools.BaseParam;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;

/**
 * 申购结果
 */
public class ProductContentPurchaseSeccessAct extends Activity {

	private Toast t;
	private String status;
	private String invest;
	/**
	 * All of these come from intent extras; onCreate overwrites the defaults here, with null when
	 * an extra is absent.
	 */
	private String repayTime, tenderMoney, tenderName, backPlace = "", isneed = "", bankid = "";
	private LinearLayout seccess_linear, error_linear;
	private TextView tender_name, tender_money, tender_invest, repay_time,
			repay_bank;
	private Button know_btn;
	private String redPacketAmount, redPacketOpen,redPacketType;
	/**
	 * Page name reported to analytics; onPageStart and onPageEnd use the same name so the two
	 * calls pair up.
	 */
	private static final String TAG ="申购结果页";
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
		MobclickAgent. onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent. onPageEnd(TAG);
		MobclickAgent. onPause(this);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.homepage_product_seccess);
		Intent i = getIntent();
		status = i.getStringExtra("status");
		invest = i.getStringExtra("invest");
		repayTime = i.getStringExtra("repayTime");
		tenderMoney = i.getStringExtra("tenderMoney");
		tenderName = i.getStringExtra("tenderName");
		backPlace = i.getStringExtra("backPlace");
		isneed = i.getStringExtra("isneed");
		bankid = i.getStringExtra("bankid");
		redPacketAmount = getIntent().getStringExtra(BaseParam.QIAN_REDPACKETAMOUNT);
		redPacketOpen = getIntent().getStringExtra(BaseParam.QIAN_REDPACKETOPEN);
		redPacketType = getIntent().getStringExtra(BaseParam.QIAN_REDPACKETTYPE);
		// initView reads every field set above, so it has to run after them.
		initView();
	}

	/**
	 * Formats with exactly two decimals, e.g. a tenderMoney of "1000" is shown as 1000.00 and an
	 * invest of "5.5" as +5.50.
	 */
	DecimalFormat df = new DecimalFormat("0.00");
	private void initView() {
		seccess_linear = (LinearLayout) findViewById(R.id.seccess_linear);
		error_linear = (LinearLayout) findViewById(R.id.error_linear);
		tender_name = (TextView) findViewById(R.id.tender_name);
		tender_money = (TextView) findViewById(R.id.tender_money);
		tender_invest = (TextView) findViewById(R.id.tender_invest);
		repay_time = (TextView) findViewById(R.id.repay_time);
		repay_bank = (TextView) findViewById(R.id.repay_bank);
		bank_perfect_rel = (RelativeLayout) findViewById(R.id.bank_perfect_rel);
		// Only status "1" counts as success; any other value, including a missing extra, shows the
		// failure panel.
		if ("1".equals(status)) {
			seccess_linear.setVisibility(View.VISIBLE);
			error_linear.setVisibility(View.GONE);
			tender_name.setText(tenderName);
			// On success, tenderMoney and invest must be numeric strings, since Double.parseDouble
			// throws on null or non-numeric text.
			tender_money
					.setText(df.format(Double.parseDouble(tenderMoney)));
			tender_invest
					.setText("+" + df.format(Double.parseDouble(invest)));
			repay_time.setText(AppTool.getMsgTwoDateDistance1(repayTime));
			repay_bank.setText(backPlace);
			if ("1".equals(isneed)) {
				bank_perfect_rel.setVisibility(View.VISIBLE);
			} else {
				bank_perfect_rel.setVisibility(View.GONE);
			}
		} else {
			seccess_linear.setVisibility(View.GONE);
			error_linear.setVisibility(View.VISIBLE);
		}
		know_btn = (Button) findViewById(R.id.know_btn);
		// The button text and action are chosen from isneed regardless of status.
		if ("1".equals(isneed)) {
			know_btn.setText("立即去完善");
		} else {
			know_btn.setText("我知道了");
		}
		know_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This screen is finished after the bank-info page is launched, so going back from
				// that page does not return here.
				if ("1".equals(isneed)) {
					Intent intent = new Intent(
							ProductContentPurchaseSeccessAct.this,
							WebViewAct.class);
					intent.putExtra("web_url", Wanshan());
					intent.putExtra("title", "完善银行卡信息");
					startActivity(intent);
					finish();
				} else {
					finish();
				}
			}
		});
		bank_perfect_rel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		// redPacketOpen is dereferenced directly, so the caller must always supply the red-packet
		// open extra.
		if(redPacketOpen.equals("1")){
			dialogShow(redPacketAmount, redPacketType);
		}
	}

	/**
	 * 完善信息连接
	 */
	private String Wanshan() {
		// The token defaults to an empty string when none is stored, which gives a URL with an
		// empty oauthToken value.
		SharedPreferences spPerf = getSharedPreferences(
				BaseParam.QIAN_SHAREDPREFERENCES_USER, Context.MODE_PRIVATE);
		String oauthToken = spPerf.getString(
				BaseParam.QIAN_SHAREDPREFERENCES_USER_OAUTHTOKEN, "");
		String url = BaseParam.URL_QIAN_EDITBANKINFO + "?" + "id=" + bankid
				+ "&" + "oauthToken=" + oauthToken;
		// the token is left out of the log
		Log.d("完善银行卡信息", BaseParam.URL_QIAN_EDITBANKINFO + "?" + "id=" + bankid);
		return url;
	}

	/**
	 * Holds the most recently shown red-packet dialog so its close button can dismiss it.
	 */
	Dialog dialog;

	/**
	 * Shows value1 as an amount followed by 元 and value2 followed by 红包, e.g. "10" and "新手" give
	 * 10元 and 新手红包.
	 */
	public void dialogShow(String value1, String value2) {
		dialog = new Dialog(this, R.style.dialog_kuang);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.toast_reg);
		ImageView close = (ImageView) dialog.findViewById(R.id.close);
		TextView txt1 = (TextView) dialog.findViewById(R.id.toast_txt1);
		TextView txt2 = (TextView) dialog.findViewById(R.id.toast_txt2);
		txt1.setText(value1+"元");
		txt2.setText(value2+"红包");
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	private RelativeLayout bank_perfect_rel;

	/**
	 * 自定义Toast
	 * 
	 * @param value
	 */
	private void toastShow(String value) {
		// The first call builds the Toast from the custom toast layout; later calls reuse it and
		// only change its text.
		if (t == null) {
			t = new Toast(this);
			t.setDuration(Toast.LENGTH_SHORT);

			LayoutInflater inflater = (LayoutInflater) this
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View v = inflater.inflate(R.layout.toast, null);
			TextView toast_txt = (TextView) v.findViewById(R.id.toast_txt);
			toast_txt.setText(value);
			t.setView(v);
			t.show();
		} else {
			TextView toast_txt = (TextView) t.getView().findViewById(
					R.id.toast_txt);
			toast_txt.setText(value);
			t.show();
		}
	}
}
