/*
 * Two-step login screen. Pressing the button with a new or changed number sends phoneCheckLogin,
 * and the reply either marks the number unregistered or reveals the password row and stores
 * cardExist. Pressing it again with the same number while that row shows sends login; on success
 * the handler copies the returned user fields into the user SharedPreferences, resets a counter
 * and a timestamp, calls AppTool.getUserStatusInfoRequest and closes. checkedPhone and cardExist
 * carry state between the two steps and into the forgotten-password screen.
 */
package com.rd.qnz.login;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.rd.qnz.custom.MyApplication;
import com.rd.qnz.popup.CustomProgressDialog;
import com.rd.qnz.popup.GetDialog;
import com.rd.qnz.tools.AppTool;
import com.rd.qnz.tools.BaseParam;
import com.rd.qnz.tools.Check;
import com.rd.qnz.tools.webservice.JsonRequeatThreadLogin;
import com.rd.qnz.tools.webservice.JsonRequeatThreadPhoneCheckLogin;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 登录：先查手机号（是否注册、有无身份证），再输入登录密码；成功后保存用户信息并关闭。
 */
public class LoginGaiAct extends Activity {

	/** 登录成功后保存的用户字段，与 LoginingAct 刷新令牌后保存的相同 */
	private static final String[] USER_FIELDS = { BaseParam.QIAN_SHAREDPREFERENCES_USER_EXPIRES, BaseParam.QIAN_SHAREDPREFERENCES_USER_OAUTHTOKEN,
			BaseParam.QIAN_SHAREDPREFERENCES_USER_REALSTATUS, BaseParam.QIAN_SHAREDPREFERENCES_USER_PHONESTATUS,
			BaseParam.QIAN_SHAREDPREFERENCES_USER_EMAILSTATUS, BaseParam.QIAN_SHAREDPREFERENCES_USER_REFRESHTOKEN,
			BaseParam.QIAN_SHAREDPREFERENCES_USER_BANKSTATUS, BaseParam.QIAN_SHAREDPREFERENCES_USER_PAYPWDFLAG,
			BaseParam.QIAN_SHAREDPREFERENCES_USER_USERID, BaseParam.QIAN_SHAREDPREFERENCES_USER_REALNAME,
			BaseParam.QIAN_SHAREDPREFERENCES_USER_PHONE };

	private MyApplication myApp;
	/**
	 * Rebuilt by sign before each request and handed to the request thread.
	 */
	private ArrayList<String> param, value;
	private EditText login_phone, login_password;
	private TextView toast_phone;
	private View login_password_linear;
	/**
	 * Recreated by every start call; the handler dismisses the most recent one.
	 */
	private CustomProgressDialog progressDialog;
	/** 已查过的手机号与它是否有身份证 */
	private String checkedPhone = "", cardExist = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_login_gai);
		myApp = (MyApplication) getApplication();
		TextView back = (TextView) findViewById(R.id.actionbar_side_left);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.actionbar_side_name)).setText(R.string.main_tab_text_login);
		login_phone = (EditText) findViewById(R.id.login_phone);
		login_password = (EditText) findViewById(R.id.login_password);
		toast_phone = (TextView) findViewById(R.id.toast_phone);
		login_password_linear = findViewById(R.id.login_password_linear);
		findViewById(R.id.clear).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hiding the password row makes the next button press run the phone check again.
				login_phone.setText("");
				login_password_linear.setVisibility(View.GONE);
			}
		});
		findViewById(R.id.clear_password).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				login_password.setText("");
			}
		});
		findViewById(R.id.login_forget).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes the last checked number and cardExist, which are "" and "0" if no check
				// has run yet.
				startActivity(new Intent(LoginGaiAct.this, RetrievePhoneGaiAct.class).putExtra("phone", checkedPhone).putExtra("cardExist", cardExist));
			}
		});
		findViewById(R.id.login_password_btn).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String phone = login_phone.getText().toString().trim();
				String password = login_password.getText().toString().trim();
				// Order of cases: empty number, then a changed or unchecked number, then an empty
				// password, then login. If number A was checked and the user edits it to B and
				// presses, B differs from checkedPhone, so the row hides and a new check runs
				// instead of a login.
				if (phone.equals("")) {
					toast_phone.setText("手机号码不能为空");
				} else if (!phone.equals(checkedPhone) || login_password_linear.getVisibility() != View.VISIBLE) {
					// 手机号换了或还没查过：先查手机号
					login_password_linear.setVisibility(View.GONE);
					checkedPhone = phone;
					toast_phone.setText("");
					// sign must come first because the thread is built from the param and value
					// fields as they are at that moment.
					sign("phoneCheckLogin", BaseParam.QIAN_LOGIN_PHONE, phone);
					start(new JsonRequeatThreadPhoneCheckLogin(LoginGaiAct.this, myApp, handler, param, value));
				} else if (password.equals("")) {
					Toast.makeText(LoginGaiAct.this, "密码不能为空", Toast.LENGTH_SHORT).show();
				} else {
					sign("login", BaseParam.QIAN_LOGIN_PHONE, phone, "password", password);
					start(new JsonRequeatThreadLogin(LoginGaiAct.this, myApp, handler, param, value));
				}
			}
		});
	}

	/**
	 * After the service name, kv holds names and values in turn, as the calls above pass them.
	 */
	private void sign(String service, String... kv) {
		param = new ArrayList<String>();
		value = new ArrayList<String>();
		APIModel.params(param, value, service, kv);
	}

	private void start(Runnable thread) {
		// The dialog is shown before the thread starts, so it is already up when any reply
		// arrives.
		progressDialog = new GetDialog().getLoginDialog(this, "正在登录..");
		progressDialog.show();
		new Thread(thread).start();
	}

	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			progressDialog.dismiss();
			// The key present tells a check reply from a login reply; if both were present, the
			// check list would be used.
			ArrayList<?> check = msg.getData().getParcelableArrayList(BaseParam.URL_QIAN_PHONECHECK);
			ArrayList<?> login = msg.getData().getParcelableArrayList(BaseParam.QIAN_REQUEAT_LOGIN);
			HashMap<String, String> map = (HashMap<String, String>) (check != null ? check : login).get(0);
			if (!map.get("resultCode").equals("1")) {
				Toast.makeText(LoginGaiAct.this, Check.checkReturn(map.get("errorCode")), Toast.LENGTH_SHORT).show();
			} else if (check != null && !"1".equals(map.get("exist"))) {
				toast_phone.setText(Check.checkReturn("USER_NOT_EXIST"));
			} else if (check != null) {
				cardExist = map.get("cardExist");
				login_password_linear.setVisibility(View.VISIBLE);
			} else {
				// Each key in USER_FIELDS is copied from the reply; putString with a null value,
				// for a key the reply lacks, removes any stored value.
				SharedPreferences.Editor editor = getSharedPreferences(BaseParam.QIAN_SHAREDPREFERENCES_USER, MODE_PRIVATE).edit();
				for (String key : USER_FIELDS) {
					editor.putString(key, map.get(key));
				}
				// The counter restarts at 0 and the time is stored in seconds, so
				// 1,700,000,000,000 ms is saved as 1,700,000,000.
				editor.putInt(BaseParam.QIAN_SHAREDPREFERENCES_USER_JYCOUNT, 0);
				editor.putLong(BaseParam.QIAN_SHAREDPREFERENCES_USER_JYTIME, System.currentTimeMillis() / 1000);
				// commit writes synchronously, so the values are on disk before the status request
				// and finish.
				editor.commit();
				AppTool.getUserStatusInfoRequest();
				finish();
			}
		}
	};
}
