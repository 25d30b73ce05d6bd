/*
 * Sets or recovers the trade password in two requests: first a verification code sent to the
 * stored phone, then the code, the new password and, for real-name users, the ID number. Both
 * requests are built by sign into the shared param/value fields, and start runs them on a thread
 * behind a progress dialog. Both replies reach the same handler, which tells them apart by their
 * bundle key. A code reply starts a 60-second lockout on the code button. A successful retrieve
 * records that a pay password now exists and closes the screen.
 */
package com.rd.qnz.my;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.rd.qnz.R;
import com.rd.qnz.custom.APIModel;
import com.rd.qnz.custom.KeyPatternActivity;
import com.rd.qnz.custom.MyApplication;
import com.rd.qnz.login.LoginGaiAct;
import com.rd.qnz.popup.CustomProgressDialog;
import com.rd.qnz.popup.GetDialog;
import com.rd.qnz.tools.BaseParam;
import com.rd.qnz.tools.Check;
import com.rd.qnz.tools.webservice.JsonRequeatThreadIdentifyPhoneCode;
import com.rd.qnz.tools.webservice.JsonRequeatThreadRetrieve;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * 设置或找回交易密码：验证码发到用户的手机，再填新的交易密码（已实名的还要填身份证号）。
 */
public class ForgetPasswordAct extends KeyPatternActivity {

	private MyApplication myApp;
	private SharedPreferences sp;
	private EditText forget_card, forget_verify, forget_jypassword;
	private Button forget_verify_btn;
	private CustomProgressDialog progressDialog;
	/**
	 * Replaced by sign before each request, so a request thread gets the lists built just for it.
	 */
	private ArrayList<String> param, value;
	private String token, phone;
	/** 已实名（有身份证）时要填身份证号 */
	private boolean card;
	private CountDownTimer timer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_forget_password);
		myApp = (MyApplication) getApplication();
		sp = getSharedPreferences(BaseParam.QIAN_SHAREDPREFERENCES_USER, Context.MODE_PRIVATE);
		token = sp.getString(BaseParam.QIAN_SHAREDPREFERENCES_USER_OAUTHTOKEN, "");
		phone = sp.getString(BaseParam.QIAN_SHAREDPREFERENCES_USER_PHONE, "");
		// REALSTATUS "1" makes the ID field visible and required, and its value is sent with the
		// retrieve request.
		card = sp.getString(BaseParam.QIAN_SHAREDPREFERENCES_USER_REALSTATUS, "").equals("1");
		TextView back = (TextView) findViewById(R.id.actionbar_side_left);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// PAYPWDFLAG "0" only changes the title to "set". The fields and requests are the same
		// either way.
		boolean set = sp.getString(BaseParam.QIAN_SHAREDPREFERENCES_USER_PAYPWDFLAG, "").equals("0");
		((TextView) findViewById(R.id.actionbar_side_name)).setText(set ? "设置交易密码" : "找回交易密码");
		findViewById(R.id.forget_card_lin).setVisibility(card ? View.VISIBLE : View.GONE);
		((TextView) findViewById(R.id.forget_phone)).setText(phone);
		forget_card = (EditText) findViewById(R.id.forget_card);
		forget_verify = (EditText) findViewById(R.id.forget_verify);
		forget_jypassword = (EditText) findViewById(R.id.forget_jypassword);
		forget_verify_btn = (Button) findViewById(R.id.forget_verify_btn);
		forget_verify_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The code request carries the token and the phone read from preferences, not any
				// typed value.
				sign("identifyPhoneCode", BaseParam.QIAN_SHAREDPREFERENCES_USER_OAUTHTOKEN, token, "phone", phone);
				start(new JsonRequeatThreadIdentifyPhoneCode(ForgetPasswordAct.this, myApp, handler, param, value));
			}
		});
		findViewById(R.id.forget_secces_btn).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String code = forget_verify.getText().toString().trim();
				String cardId = forget_card.getText().toString().trim();
				String password = forget_jypassword.getText().toString().trim();
				if (code.equals("")) {
					forget_verify.setError("验证码不能为空");
				} else if (card && cardId.equals("")) {
					forget_card.setError("身份证号不能为空");
				} else if (password.equals("")) {
					forget_jypassword.setError("交易密码不能为空");
				} else {
					String[] kv = { BaseParam.QIAN_SHAREDPREFERENCES_USER_OAUTHTOKEN, token, "phoneCode", code, "payPassword", password,
							BaseParam.QIAN_LOGIN_CARDID, cardId };
					// kv holds four key/value pairs. Arrays.copyOf(kv, 6) keeps the first three
					// pairs, so a user without real-name status sends no ID entry.
					sign("retrieve", card ? kv : Arrays.copyOf(kv, 6));
					start(new JsonRequeatThreadRetrieve(ForgetPasswordAct.this, myApp, handler, param, value));
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 倒计时随界面结束
		if (timer != null) {
			timer.cancel();
		}
	}

	/**
	 * Builds fresh lists on every call, so pairs from the previous request never carry over.
	 */
	private void sign(String service, String... kv) {
		param = new ArrayList<String>();
		value = new ArrayList<String>();
		APIModel.params(param, value, service, kv);
	}

	private void start(Runnable thread) {
		// Each request replaces the dialog, and the handler dismisses whichever one was shown
		// last.
		progressDialog = new GetDialog().getLoginDialog(this, "正在验证信息..");
		progressDialog.show();
		new Thread(thread).start();
	}

	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			progressDialog.dismiss();
			// Exactly one of the two keys is expected to be present. The identify-code key is
			// checked first, and the first element of its list is the result map.
			ArrayList<?> code = msg.getData().getParcelableArrayList(BaseParam.URL_REQUEAT_MY_IDENTIFYPHONECODE);
			ArrayList<?> retrieve = msg.getData().getParcelableArrayList(BaseParam.QIAN_REQUEAT_RETRIEVE);
			HashMap<String, String> map = (HashMap<String, String>) (code != null ? code : retrieve).get(0);
			String error = map.get("errorCode");
			// Any resultCode other than "1" shows the mapped error. On a missing or expired token
			// the login screen opens, and this screen stays behind it.
			if (!map.get("resultCode").equals("1")) {
				Toast.makeText(ForgetPasswordAct.this, Check.checkReturn(error), Toast.LENGTH_SHORT).show();
				if (error.equals("TOKEN_NOT_EXIST") || error.equals("TOKEN_EXPIRED")) {
					startActivity(new Intent(ForgetPasswordAct.this, LoginGaiAct.class));
				}
			} else if (code != null) {
				// 60 秒内不能再取验证码
				timer = new CountDownTimer(60000, 1000) {
					@Override
					public void onTick(long millisUntilFinished) {
						// Integer division truncates, so 45,800 ms left shows "45秒". The button is
						// made unclickable on every tick until onFinish restores its label and
						// click.
						forget_verify_btn.setText(millisUntilFinished / 1000 + "秒");
						forget_verify_btn.setClickable(false);
					}

					@Override
					public void onFinish() {
						forget_verify_btn.setText(R.string.reg_btn_submit);
						forget_verify_btn.setClickable(true);
					}
				}.start();
			} else {
				// commit writes the flag synchronously, so screens opened next read "pay password
				// set".
				sp.edit().putString(BaseParam.QIAN_SHAREDPREFERENCES_USER_PAYPWDFLAG, BaseParam.QIAN_USER_STATUS_INFO_PAY_PWD_STATUS_YES).commit();
				Toast.makeText(ForgetPasswordAct.this, "交易密码设置成功", Toast.LENGTH_SHORT).show();
				finish();
			}
		}
	};
}
