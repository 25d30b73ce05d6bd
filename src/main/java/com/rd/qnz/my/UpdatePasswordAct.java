/*
 * Changes either the login password or the trade password, chosen by the login extra, after
 * checking that the old password, the new password and a matching confirmation are filled in. The
 * request runs on a thread behind a progress dialog. The handler finishes on success, and
 * otherwise shows the mapped error and opens login for token errors.
 */
package com.rd.qnz.my;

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
import com.rd.qnz.popup.CustomProgressDialog;
import com.rd.qnz.popup.GetDialog;
import com.rd.qnz.tools.BaseParam;
import com.rd.qnz.tools.Check;
import com.rd.qnz.tools.webservice.JsonRequeatThreadMyUpdatePassword;

import java.util.ArrayList;
import java.util.Map;

/**
 * 修改密码：extra login 为 "1" 改登录密码，"2" 改交易密码；原密码、新密码与确认都要填，两次新密码要一致。
 */
public class UpdatePasswordAct extends KeyPatternActivity {

	private CustomProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myhome_management_safe_update_password);
		// "1" picks the login-password title. Any other value, including null, shows the
		// trade-password title. The value is also handed to the request thread.
		final String login = getIntent().getStringExtra("login");
		TextView back = (TextView) findViewById(R.id.actionbar_side_left);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.actionbar_side_name)).setText("1".equals(login) ? "修改登录密码" : "修改交易密码");
		final EditText old = (EditText) findViewById(R.id.update_ypassword);
		final EditText password = (EditText) findViewById(R.id.update_password);
		final EditText repassword = (EditText) findViewById(R.id.update_repassword);
		findViewById(R.id.update_password_btn).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String oldPassword = old.getText().toString().trim(), newPassword = password.getText().toString().trim(),
						confirmPassword = repassword.getText().toString().trim();
				if (oldPassword.equals("")) {
					old.setError("原密码不能为空");
				} else if (newPassword.equals("")) {
					password.setError("新密码不能为空");
				} else if (!newPassword.equals(confirmPassword)) {
					// An empty confirmation with a non-empty new password fails here, since the
					// two strings differ.
					repassword.setError("两次密码不一致");
				} else {
					ArrayList<String> param = new ArrayList<String>(), value = new ArrayList<String>();
					// All three passwords are sent, the confirmation included, along with the
					// stored token.
					APIModel.params(param, value, "myUpdatePassword", BaseParam.QIAN_SHAREDPREFERENCES_USER_OAUTHTOKEN,
							getSharedPreferences(BaseParam.QIAN_SHAREDPREFERENCES_USER, Context.MODE_PRIVATE).getString(BaseParam.QIAN_SHAREDPREFERENCES_USER_OAUTHTOKEN, ""),
							"oldPassword", oldPassword, "newPassword", newPassword, "confirmPassword", confirmPassword);
					progressDialog = new GetDialog().getLoginDialog(UpdatePasswordAct.this, "正在提交..");
					progressDialog.show();
					new Thread(new JsonRequeatThreadMyUpdatePassword(UpdatePasswordAct.this, (MyApplication) getApplication(), handler, param, value, login)).start();
				}
			}
		});
	}

	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			progressDialog.dismiss();
			// Unlike the other reply handlers, the first list element here is the result map
			// itself, not a nested list.
			Map<String, String> map = (Map<String, String>) msg.getData().getParcelableArrayList(BaseParam.URL_REQUEAT_MY_MODIFYPWD).get(0);
			String error = map.get("errorCode");
			// On failure the screen stays open with its fields filled, so the user can correct
			// them and submit again.
			if (map.get("resultCode").equals("1")) {
				Toast.makeText(UpdatePasswordAct.this, "修改成功", Toast.LENGTH_SHORT).show();
				finish();
			} else {
				Toast.makeText(UpdatePasswordAct.this, Check.checkReturn(error), Toast.LENGTH_SHORT).show();
				if (error.equals("TOKEN_NOT_EXIST") || error.equals("TOKEN_EXPIRED")) {
					startActivity(new Intent(UpdatePasswordAct.this, LoginGaiAct.class));
				}
			}
		}
	};
}
