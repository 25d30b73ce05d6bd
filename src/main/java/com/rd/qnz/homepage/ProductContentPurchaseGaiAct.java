/*
 * Invest screen for one product. onCreate shows the details passed to start and requests useMoney
 * for the available balance. The purchase button checks the amount against the minimum, the
 * remaining investable amount and that balance. A pay dialog then collects the trade password and
 * sends pactSign. One handler tells the replies apart by bundle key: the balance reply sets
 * useMoney, and a successful pactSign reply opens ProductContentPurchaseSeccessAct with its fields
 * and closes this screen.
 */
package com.rd.qnz.homepage;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.rd.qnz.R;
import com.rd.qnz.custom.APIModel;
import com.rd.qnz.custom.KeyPatternActivity;
import com.rd.qnz.custom.MyApplication;
import com.rd.qnz.login.LoginGaiAct;
import com.rd.qnz.tools.AppTool;
import com.rd.qnz.tools.BaseParam;
import com.rd.qnz.tools.Check;
import com.rd.qnz.tools.webservice.JsonRequeatThreadPactSign;
import com.rd.qnz.tools.webservice.JsonRequeatThreadUseMoney;
import com.rd.qnz.tools.webservice.JsonRequest;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Map;

/**
 * 投资：显示产品、剩余可投金额与可用余额，输入金额（不低于起投、不超过剩余可投与可用余额），
 * 在支付框输入交易密码后经 pactSign 投资，成功时打开申购结果。
 */
public class ProductContentPurchaseGaiAct extends KeyPatternActivity implements OnClickListener {

	/**
	 * Keys copied unchanged from the pactSign reply map into the result screen's extras.
	 */
	private static final String[] RESULT_EXTRAS = { "status", "invest", "repayTime", "tenderMoney", "tenderName", "backPlace", "isneed",
			"bankid", BaseParam.QIAN_REDPACKETAMOUNT, BaseParam.QIAN_REDPACKETOPEN, BaseParam.QIAN_REDPACKETTYPE };

	private final DecimalFormat df = new DecimalFormat("0.00");
	private String borrowId, name, lowestAccount, token;
	/**
	 * balance is the product's remaining investable amount from start. useMoney stays 0 until the
	 * useMoney reply arrives, so before then any amount that passes the first two checks is
	 * refused as 可用余额不足.
	 */
	private double balance, useMoney;
	private EditText money;

	public static void start(Context context, String borrowId, String status, String name, String type, String flowCount,
			String flowMoney, double balance, String isDay, String timeLimitDay, String timeLimit, String lowestAccount,
			String lastRepayTime, String style, String apr, String brType) {
		// isDay "1" gives a term in days, e.g. timeLimitDay "30" gives "30天". Any other value uses
		// months, e.g. timeLimit "6" gives "6个月".
		String term = "1".equals(isDay) ? timeLimitDay + "天" : timeLimit + "个月";
		context.startActivity(new Intent(context, ProductContentPurchaseGaiAct.class).putExtra(BaseParam.QIAN_PRODUCT_BORROWID, borrowId)
				.putExtra(BaseParam.QIAN_PRODUCT_NAME, name).putExtra("balance", balance).putExtra("term", term)
				.putExtra(BaseParam.QIAN_PRODUCT_LOWESTACCOUNT, lowestAccount)
				.putExtra(BaseParam.QIAN_PRODUCT_LASTREPAYTIME, lastRepayTime).putExtra(BaseParam.QIAN_PRODUCT_APR, apr));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.homepage_product_list_content_purchase_gai);
		Intent intent = getIntent();
		borrowId = intent.getStringExtra(BaseParam.QIAN_PRODUCT_BORROWID);
		name = intent.getStringExtra(BaseParam.QIAN_PRODUCT_NAME);
		lowestAccount = intent.getStringExtra(BaseParam.QIAN_PRODUCT_LOWESTACCOUNT);
		balance = intent.getDoubleExtra("balance", 0);
		token = getSharedPreferences(BaseParam.QIAN_SHAREDPREFERENCES_USER, MODE_PRIVATE).getString(BaseParam.QIAN_SHAREDPREFERENCES_USER_OAUTHTOKEN, "");
		TextView back = (TextView) findViewById(R.id.actionbar_side_left);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		((TextView) findViewById(R.id.actionbar_side_name)).setText(name);
		((TextView) findViewById(R.id.purchase_product_money_intro)).setText("年化收益 "
				+ intent.getStringExtra(BaseParam.QIAN_PRODUCT_APR) + "%    期限 " + intent.getStringExtra("term"));
		((TextView) findViewById(R.id.purchase_product_money)).setText("剩余可投 " + df.format(balance) + "元");
		((TextView) findViewById(R.id.repay_address)).setText("到期日 "
				+ AppTool.getMsgTwoDateDistance1(intent.getStringExtra(BaseParam.QIAN_PRODUCT_LASTREPAYTIME)));
		money = (EditText) findViewById(R.id.purchase_buy_money);
		money.setHint(lowestAccount + "元起投");
		findViewById(R.id.purchase_btn).setOnClickListener(this);
		ArrayList<String> param = new ArrayList<String>(), value = new ArrayList<String>();
		APIModel.params(param, value, "useMoney", BaseParam.QIAN_SHAREDPREFERENCES_USER_OAUTHTOKEN, token);
		new Thread(new JsonRequeatThreadUseMoney(this, (MyApplication) getApplication(), handler, param, value)).start();
	}

	@Override
	public void onClick(View v) {
		// The back button shares this listener, so any view other than the purchase button closes
		// the screen.
		if (v.getId() != R.id.purchase_btn) {
			finish();
			return;
		}
		double amount;
		try {
			amount = Double.parseDouble(money.getText().toString());
		} catch (NumberFormatException e) {
			// Unparseable or empty input counts as 0, which the minimum check then refuses
			// whenever the minimum is above 0.
			amount = 0;
		}
		// Checks run in order and the first failure wins. With minimum "100", remaining 5000 and
		// useMoney 300, an input of 500 passes the first two and fails with 可用余额不足.
		String refusal = amount < Double.parseDouble(lowestAccount) ? "投资金额不能低于起投金额" + lowestAccount + "元"
				: amount > balance ? "投资金额不能超过剩余可投金额" : amount > useMoney ? "可用余额不足" : null;
		if (refusal != null) {
			Toast.makeText(this, refusal, Toast.LENGTH_SHORT).show();
		} else {
			// The amount is sent and shown with two decimals, e.g. "500" becomes "500.00".
			payDialog(df.format(amount));
		}
	}

	/** 支付框：金额与可用余额，输入交易密码后投资 */
	private void payDialog(final String amount) {
		final Dialog dialog = new Dialog(this, R.style.dialog_kuang);
		dialog.setContentView(R.layout.homepage_product_list_content_purchase_zf);
		((TextView) dialog.findViewById(R.id.zf_title)).setText(name);
		((TextView) dialog.findViewById(R.id.zf_buy_money)).setText("投资金额 " + amount + "元");
		((TextView) dialog.findViewById(R.id.zf_user_money)).setText("可用余额 " + df.format(useMoney) + "元");
		dialog.findViewById(R.id.zf_commit).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String password = ((TextView) dialog.findViewById(R.id.zf_password)).getText().toString();
				// An empty password keeps the dialog open so the user can type one.
				if (password.length() == 0) {
					Toast.makeText(ProductContentPurchaseGaiAct.this, "请输入交易密码", Toast.LENGTH_SHORT).show();
					return;
				}
				// The dialog closes before the request starts, so after a refused reply the user
				// must tap the purchase button again to retry.
				dialog.dismiss();
				ArrayList<String> param = new ArrayList<String>(), value = new ArrayList<String>();
				APIModel.params(param, value, "pactSign", BaseParam.QIAN_SHAREDPREFERENCES_USER_OAUTHTOKEN, token,
						BaseParam.QIAN_PRODUCT_BORROWID, borrowId, "money", amount, "payPassword", password);
				new Thread(new JsonRequeatThreadPactSign(ProductContentPurchaseGaiAct.this, (MyApplication) getApplication(), handler,
						param, value)).start();
			}
		});
		dialog.show();
	}

	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle data = msg.getData();
			// The balance reply arrives as a JSON string under QIAN_REQUEAT_MY_USEMONEY; anything
			// else is read as the pactSign reply list.
			if (data.containsKey(BaseParam.QIAN_REQUEAT_MY_USEMONEY)) {
				try {
					JSONObject reply = new JSONObject(data.getString(BaseParam.QIAN_REQUEAT_MY_USEMONEY));
					if (!"1".equals(reply.optString("resultCode"))) {
						refused(reply.optString("errorCode"));
						return;
					}
					useMoney = Double.parseDouble(Check.jsonGetStringAnalysis(reply.getJSONObject("resultData"), "useMoney"));
					((TextView) findViewById(R.id.purchase_my_money)).setText("可用余额 " + df.format(useMoney) + "元");
				} catch (JSONException e) {
					// Malformed JSON is reported like a server error, using the
					// JsonRequest.UNUSUAL code.
					refused(JsonRequest.UNUSUAL);
				}
				return;
			}
			Map<String, String> map = (Map<String, String>) data.getParcelableArrayList(BaseParam.QIAN_REQUEAT_PACTSIGN).get(0);
			if (!"1".equals(map.get("resultCode"))) {
				refused(map.get("errorCode"));
				return;
			}
			Intent intent = new Intent(ProductContentPurchaseGaiAct.this, ProductContentPurchaseSeccessAct.class);
			for (String key : RESULT_EXTRAS) {
				intent.putExtra(key, map.get(key));
			}
			startActivity(intent);
			// Finishing here means back from the result screen skips this form.
			finish();
		}
	};

	/**
	 * Shows the message for errorCode. For a missing or expired token it also opens the login
	 * screen, while this one stays open.
	 */
	private void refused(String errorCode) {
		Toast.makeText(this, Check.checkReturn(errorCode), Toast.LENGTH_SHORT).show();
		if ("TOKEN_NOT_EXIST".equals(errorCode) || "TOKEN_EXPIRED".equals(errorCode)) {
			startActivity(new Intent(this, LoginGaiAct.class));
		}
	}
}
