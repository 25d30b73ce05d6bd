/*
 * Drives the password-recovery screen for a phone account in three server round trips: send an SMS
 * code, check the code (plus real name and ID number when cardExist is "1"), then post the new
 * password. Each start…Request method rebuilds the shared param/value lists, adds a sign value
 * built from the same key=value pairs, shows a progress dialog and hands everything to a worker
 * thread. Results return to MyHandler, which tells the three calls apart by their bundle key. A
 * successful check switches to the reset panel and stores the userId that the reset call needs, so
 * the check must succeed before a reset can be sent.
 */
package com.rd.qnz.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rd.qnz.R;
import com.rd.qnz.custom.APIModel;
import com.rd.qnz.custom.MyApplication;
import com.rd.qnz.popup.CustomProgressDialog;
import com.rd.qnz.popup.GetDialog;
import com.rd.qnz.tools.BaseParam;
import com.rd.qnz.tools.Check;
import com.rd.qnz.tools.webservice.JsonRequeatThreadReseting;
import com.rd.qnz.tools.webservice.JsonRequeatThreadRetrieveGai;
import com.rd.qnz.tools.webservice.JsonRequeatThreadReturnVerify;

import java.util.ArrayList;
import java.util.HashMap;

public class RetrievePhoneGaiAct extends Activity {
	/**
	 * param and value are parallel lists: entry i of param names the field whose content is entry
	 * i of value. They are replaced by initArray before each request, so only the most recent
	 * call's pairs are held here.
	 */
	private ArrayList<String> param = null;
	private ArrayList<String> value = null;
	private MyHandler myHandler;
	private GetDialog dia;
	private CustomProgressDialog progressDialog = null;
	private Toast t;
	private TextView actionbar_side_name, retrieve_phone_mobile;
	private EditText retrieve_phone_verify, retrieve_phone_password,
			retrieve_phone_repassword, retrieve_real_username,
			retrieve_real_number;
	private Button retrieve_phone_verify_btn,retrieve_phone_secces_btn,
			retrieve_phone_next_btn;
	private LinearLayout retrieve_phone_linear_verify, retrieve_phone_linear,
			retrieve_real_linear, retrieve_number_linear;
	/**
	 * phone comes from the intent and is only displayed and sent, never edited; the other three
	 * are refreshed from the inputs by the watcher and by the submit click.
	 */
	private String phone = "", realname = "",card = "",phoneCode = "";
	/**
	 * cardExist "1" selects the variant that also asks for real name and ID number. userId stays
	 * empty until a successful check response supplies it, and the reset request sends whatever it
	 * holds.
	 */
	private String cardExist,userId="";
	private MyApplication myApp;
	/**
	 * Kept as a field so onDestroy can cancel the countdown started after a code is sent.
	 */
	private MyCount mc;
	APIModel apiModel=new APIModel();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Handler and intent extras are set up before intView because intView reads cardExist and
		// phone; the caller must pass a cardExist extra, since it is compared with equals without
		// a null check.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_retrieve_phone_gai);
		dia = new GetDialog();
		myApp = (MyApplication) getApplication();
		myHandler = new MyHandler();
		Intent intent = getIntent();
		cardExist = intent.getStringExtra("cardExist");
		phone = intent.getStringExtra("phone");
		initBar();
		intView();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The countdown stops with the screen, so it no longer updates its views.
		if (mc != null) {
			mc.cancel();
		}
	}
	
	private void initBar() {
		// Both left-side controls set myApp.isReg before finishing; only the icon-font variant is
		// visible, and the text label is hidden.
		TextView actionbar_side_left_iconfont = (TextView) findViewById(R.id.actionbar_side_left_iconfont);
		actionbar_side_left_iconfont.setVisibility(View.VISIBLE);
		Typeface iconfont = Typeface.createFromAsset(getAssets(), "iconfont.ttf");
		actionbar_side_left_iconfont.setTypeface(iconfont);
		actionbar_side_left_iconfont.setTextSize(25);
		actionbar_side_left_iconfont.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				myApp.isReg = true;
				RetrievePhoneGaiAct.this.finish();
			}
		});
		TextView actionbar_side_left = (TextView) findViewById(R.id.actionbar_side_left);
		actionbar_side_left.setVisibility(View.GONE);
		actionbar_side_left.setText(R.string.main_tab_text_result);
		actionbar_side_left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				myApp.isReg = true;
				RetrievePhoneGaiAct.this.finish();
			}
		});
		actionbar_side_name = (TextView) findViewById(R.id.actionbar_side_name);
		actionbar_side_name.setVisibility(View.VISIBLE);
		LinearLayout actionbar_side_right_linear = (LinearLayout)findViewById(R.id.actionbar_side_right_linear);
		actionbar_side_right_linear.setVisibility(View.GONE);
		TextView actionbar_side_right_text = (TextView) findViewById(R.id.actionbar_side_right_text);
		actionbar_side_right_text.setVisibility(View.GONE);
		actionbar_side_right_text.setText(R.string.main_tab_text_login);
	}

	public void intView() {
		retrieve_phone_linear_verify = (LinearLayout) findViewById(R.id.retrieve_phone_linear_verify);
		retrieve_phone_linear_verify.setVisibility(View.GONE);
		retrieve_phone_linear = (LinearLayout) findViewById(R.id.retrieve_phone_linear);
		retrieve_phone_linear.setVisibility(View.GONE);
		retrieve_real_linear = (LinearLayout) findViewById(R.id.retrieve_real_linear);
		retrieve_number_linear = (LinearLayout) findViewById(R.id.retrieve_number_linear);
		// The real-name and ID-number rows are shown only for cardExist "1"; any other value hides
		// them, yet the views are still looked up below so the watcher and click handler can read
		// them.
		if (cardExist.equals("1")) {
			retrieve_real_linear.setVisibility(View.VISIBLE);
			retrieve_number_linear.setVisibility(View.VISIBLE);
		}else{
			retrieve_real_linear.setVisibility(View.GONE);
			retrieve_number_linear.setVisibility(View.GONE);
		}
		retrieve_real_username = (EditText) findViewById(R.id.retrieve_real_username);
		retrieve_real_number = (EditText) findViewById(R.id.retrieve_real_number);
		// The code-entry panel hidden above is shown again here, while the password panel stays
		// hidden until a check succeeds.
		retrieve_phone_linear_verify.setVisibility(View.VISIBLE);
		actionbar_side_name.setText("找回登录密码");
		
		retrieve_phone_mobile = (TextView) findViewById(R.id.retrieve_phone_mobile);
		retrieve_phone_mobile.setText(phone+"");
		
		retrieve_phone_verify = (EditText) findViewById(R.id.retrieve_phone_verify);
		retrieve_phone_verify_btn = (Button) findViewById(R.id.retrieve_phone_verify_btn);
		retrieve_phone_verify_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startDataRequestVerify();
			}
		});
        // Caps the trimmed ID number at 18 characters by dropping the last one when it grows
        // longer.
        retrieve_real_number.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				String card = retrieve_real_number.getText().toString().trim();
				// For example, typing a 19th character gives length 19, so setText keeps the first
				// 18; that setText fires this watcher again, but 18 is not over the limit, so the
				// change stops there.
				if (card.length() > 18) { 
					retrieve_real_number.setText(card.substring(0, card.length()-1));
					retrieve_real_number.setText(card.substring(0, card.length()-1));
					retrieve_real_number.setSelection(retrieve_real_number.length());
				}
			}
		}); 
		retrieve_phone_secces_btn = (Button) findViewById(R.id.retrieve_phone_secces_btn);
		retrieve_phone_secces_btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.register_btn_default));
		
		// Nothing is sent and no message is shown when a required field is empty; the required set
		// matches the one the watcher uses to colour this button.
		retrieve_phone_secces_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				phoneCode = retrieve_phone_verify.getText().toString().trim();
				realname = retrieve_real_username.getText().toString().trim();
				card = retrieve_real_number.getText().toString().trim();
				if (cardExist.equals("1")) {
					if (!phoneCode.equals("") && !realname.equals("") && !card.equals("")) {
						startDataRequestPhone();
					}
				}else{
					if (!phoneCode.equals("")) {
						startDataRequestPhone();
					}
				}
			}
		});
		// Called last, because the watcher reads all three inputs and they must already be found.
		handleWatcher();
	}
	private void handleWatcher() {
		if (cardExist.equals("1")) {
			// When cardExist is "1", all three fields are watched, as the click handler checks all three.
			retrieve_phone_verify.addTextChangedListener(watcher);
			retrieve_real_username.addTextChangedListener(watcher);
			retrieve_real_number.addTextChangedListener(watcher);
		}else{
			retrieve_phone_verify.addTextChangedListener(watcher);
		}
	}
	/**验证码*/
	private void startDataRequestVerify() {
		// Sends the phone number with the resetPwdPhoneCode service; a success reply starts the
		// 60-second resend countdown in MyHandler.
		initArray();
		param.add(BaseParam.QIAN_LOGIN_PHONE);
		value.add(phone);
		param.add(BaseParam.URL_QIAN_API_APPID);
		value.add(MyApplication.appId);
		param.add(BaseParam.URL_QIAN_API_SERVICE);
		value.add("resetPwdPhoneCode");
		param.add(BaseParam.URL_QIAN_API_SIGNTYPE);
		value.add(myApp.signType);
		// The array repeats every pair already added, as key=value strings, and the result of
		// sortStringArray becomes the sign entry appended last.
		String[] array = new String[] { BaseParam.QIAN_LOGIN_PHONE + "="+phone,
				BaseParam.URL_QIAN_API_APPID + "=" + MyApplication.appId,
				BaseParam.URL_QIAN_API_SERVICE + "=resetPwdPhoneCode",
				BaseParam.URL_QIAN_API_SIGNTYPE + "=" + myApp.signType };
		param.add(BaseParam.URL_QIAN_API_SIGN);
		value.add(apiModel.sortStringArray(array));
		
		// The dialog is shown before the thread starts; MyHandler dismisses whichever dialog
		// progressDialog refers to when a reply arrives.
		progressDialog = dia.getLoginDialog(RetrievePhoneGaiAct.this, "正在获取验证码..");
		progressDialog.show();
		new Thread(new JsonRequeatThreadReturnVerify(RetrievePhoneGaiAct.this, myApp, myHandler,param, value)).start();
	}
	/**第一步手机号是否正确*/
	private void startDataRequestPhone() {
		// realname and card are sent even when cardExist is not "1", in which case they hold
		// whatever the inputs contain, usually empty strings.
		initArray();
		param.add("phone");
		value.add(phone);
		param.add("realname");
		value.add(realname);
		param.add("card");
		value.add(card);
		param.add("phoneCode");
		value.add(phoneCode);
		param.add(BaseParam.URL_QIAN_API_APPID);
		value.add(MyApplication.appId);
		param.add(BaseParam.URL_QIAN_API_SERVICE);
		value.add("checkResetLoginPwd");
		param.add(BaseParam.URL_QIAN_API_SIGNTYPE);
		value.add(myApp.signType);
		String[] array = new String[] { "phone="+phone,
				"realname="+realname,
				"card="+card,
				"phoneCode="+phoneCode,
				BaseParam.URL_QIAN_API_APPID + "=" + MyApplication.appId,
				BaseParam.URL_QIAN_API_SERVICE + "=checkResetLoginPwd",
				BaseParam.URL_QIAN_API_SIGNTYPE + "=" + myApp.signType };
		param.add(BaseParam.URL_QIAN_API_SIGN);
		value.add(apiModel.sortStringArray(array));
		progressDialog = dia.getLoginDialog(RetrievePhoneGaiAct.this, "正在验证...");
		progressDialog.show();
		new Thread(new JsonRequeatThreadRetrieveGai(RetrievePhoneGaiAct.this, myApp, myHandler,param, value)).start();
	}
	/**重置密码*/
	private void startDataRequestResetting(String password,String repassword) {
		// The userId sent here is the one stored from the check response, so this is reached only
		// after the check step has succeeded.
		initArray();
		param.add("password");
		value.add(password);
		param.add("confirmPassword");
		value.add(repassword);
		param.add("userId");
		value.add(userId);
		
		param.add(BaseParam.URL_QIAN_API_APPID);
		value.add(MyApplication.appId);
		param.add(BaseParam.URL_QIAN_API_SERVICE);
		value.add("resetLoginPassword");
		param.add(BaseParam.URL_QIAN_API_SIGNTYPE);
		value.add(myApp.signType);
		// The same three pairs plus the common app fields feed the sign, in the same order they
		// were added.
		String[] array = new String[] { "password="+password,
				"confirmPassword=" + repassword,
				"userId=" + userId,
				
				BaseParam.URL_QIAN_API_APPID + "=" + MyApplication.appId,
				BaseParam.URL_QIAN_API_SERVICE + "=resetLoginPassword",
				BaseParam.URL_QIAN_API_SIGNTYPE + "=" + myApp.signType };
		param.add(BaseParam.URL_QIAN_API_SIGN);
		value.add(apiModel.sortStringArray(array));
		
		progressDialog = dia.getLoginDialog(RetrievePhoneGaiAct.this, "正在重置密码..");
		progressDialog.show();
		new Thread(new JsonRequeatThreadReseting(RetrievePhoneGaiAct.this, myApp, myHandler,param, value)).start();
	}

	private void initArray() {
		// Fresh lists are created so pairs from an earlier request do not carry into the next one.
		param = null;
		value = null;
		param = new ArrayList<String>();
		value = new ArrayList<String>();
		System.gc();
	}

	private void toastShow(String value) {
		// A single Toast with the custom toast layout is built on first use; later calls only
		// change its text and show it again, so a new message replaces the current one rather than
		// queuing behind it.
		if (t == null) {
			t = new Toast(RetrievePhoneGaiAct.this);
			t.setDuration(Toast.LENGTH_SHORT);
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(R.layout.toast, null);
			TextView textView = (TextView) view.findViewById(R.id.toast_txt);
			textView.setText(value);
			t.setView(view);
			t.show();
		} else {
			TextView textView = (TextView) t.getView().findViewById(R.id.toast_txt);
			textView.setText(value);
			t.show();
		}
	}

	/**
	 * 定义一个倒计时的内部类
	 */
	class MyCount extends CountDownTimer {
		/**
		 * Both arguments are in milliseconds; the handler uses 60000 total with a tick every 1000.
		 */
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}
		@Override
		public void onFinish() {// 计时完毕时触发
			retrieve_phone_verify_btn.setText(R.string.reg_btn_submit);
			retrieve_phone_verify_btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.gobutton));
			retrieve_phone_verify_btn.setClickable(true);
		}
		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			retrieve_phone_verify_btn.setText(millisUntilFinished/1000+"秒后重新获取");
			retrieve_phone_verify_btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.register_btn_default));
			retrieve_phone_verify_btn.setClickable(false);
		}
	}
	private class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			ArrayList<Parcelable> pm_list = bundle.getParcelableArrayList(BaseParam.QIAN_REQUEAT_RETRIEVE_PHONE_MIBAO);
			ArrayList<Parcelable> regVerify_list = bundle.getParcelableArrayList(BaseParam.QIAN_REQUEAT_RETURN_VERIFY);
			ArrayList<Parcelable> reset_list = bundle.getParcelableArrayList(BaseParam.QIAN_REQUEAT_RESETING);
			if (regVerify_list != null) {
				@SuppressWarnings("unchecked")
				HashMap<String, String> map =  (HashMap<String,String>)regVerify_list.get(0);
				if (map.get("resultCode").equals("1")) {
					// A new countdown of 60 seconds with one-second ticks starts after each
					// successful code request.
					mc = new MyCount(60000, 1000);
					mc.start();
				}else{
					toastShow(Check.checkReturn(map.get("errorCode")));
				}
			}
			if (pm_list != null) {
				@SuppressWarnings("unchecked")
				HashMap<String, String> retrieve =  (HashMap<String, String>) pm_list.get(0);
				if (retrieve.get("resultCode").equals("1")) {
					// On a successful check the code panel is swapped for the password panel, the
					// title changes, and the returned userId is kept for the reset call.
					retrieve_phone_linear_verify.setVisibility(View.GONE);
					retrieve_phone_linear.setVisibility(View.VISIBLE);
					userId = retrieve.get("userId");
					actionbar_side_name.setText("重置密码");
					retrieve_phone_password = (EditText) findViewById(R.id.retrieve_phone_password);
					retrieve_phone_repassword = (EditText) findViewById(R.id.retrieve_phone_repassword);
					retrieve_phone_next_btn = (Button) findViewById(R.id.retrieve_phone_next_btn);
					// Both password watchers apply the same rule: the next button looks enabled
					// only when neither trimmed field is empty.
					retrieve_phone_password.addTextChangedListener(new TextWatcher() {

						@Override
						public void onTextChanged(CharSequence s, int start, int before, int count) {
							
						}
						@Override
						public void beforeTextChanged(CharSequence s, int start, int count, int after) {
							
						}
						@Override
						public void afterTextChanged(Editable s) {
							String password = retrieve_phone_password.getText().toString().trim();
							String repassword = retrieve_phone_repassword.getText().toString().trim();
							if (!password.equals("") && !repassword.equals("")) {
								retrieve_phone_next_btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.register_btn_selected));
							}else{
								retrieve_phone_next_btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.register_btn_default));
							}
						}
					});
					retrieve_phone_repassword.addTextChangedListener(new TextWatcher() {

						@Override
						public void onTextChanged(CharSequence s, int start, int before, int count) {
							
						}

						@Override
						public void beforeTextChanged(CharSequence s, int start, int count, int after) {
							
						}

						@Override
						public void afterTextChanged(Editable s) {
							String password = retrieve_phone_password.getText().toString().trim();
							String repassword = retrieve_phone_repassword.getText().toString().trim();
							if (!password.equals("") && !repassword.equals("")) {
								retrieve_phone_next_btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.register_btn_selected));
							}else{
								retrieve_phone_next_btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.register_btn_default));
							}
						}
					});
					// The click checks the two fields in order: empty password first, then
					// mismatch; only when both pass is the reset request sent with the trimmed
					// values.
					retrieve_phone_next_btn.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							String password = retrieve_phone_password.getText().toString().trim();
							String repassword = retrieve_phone_repassword.getText().toString().trim();
							if (password.equals("")) {
								toastShow("密码不能为空");
							}else if (!repassword.equals(password)) {
								toastShow("两次密码不一致");
							}else{
								startDataRequestResetting(password,repassword);
							}
						}
					});
				}else{
					toastShow(Check.checkReturn(retrieve.get("errorCode")));
				}
			}
			if (reset_list != null) {
				@SuppressWarnings("unchecked")
				HashMap<String, String> map =  (HashMap<String, String>) reset_list.get(0);
				// A successful reset sets myApp.isReg, shows a confirmation and closes the screen.
				if (map.get("resultCode").equals("1")) {
					toastShow("修改成功");
					myApp.isReg = true;
					RetrievePhoneGaiAct.this.finish();
				}else{
					toastShow(Check.checkReturn(map.get("errorCode")));
				}
			}
			// Runs for every message, whichever list it carried, to close the dialog opened by the
			// matching request.
			progressDialog.dismiss();
			super.handleMessage(msg);
		}
	}
	/**
	 * Shared by the code, name and ID-number inputs; it only recolours the submit button, and the
	 * click handler repeats the same checks before sending.
	 */
	private TextWatcher watcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Reading all three inputs also refreshes the phoneCode, realname and card fields; the
			// hidden name and ID rows are read even when cardExist is not "1", but only phoneCode
			// decides the colour then.
			phoneCode = retrieve_phone_verify.getText().toString().trim();
			realname = retrieve_real_username.getText().toString().trim();
			card = retrieve_real_number.getText().toString().trim();
			if (cardExist.equals("1")) {
				if (!phoneCode.equals("") && !realname.equals("") && !card.equals("")) {
					retrieve_phone_secces_btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.register_btn_selected));
				}else{
					retrieve_phone_secces_btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.register_btn_default));
				}
			}else{
				if (!phoneCode.equals("")) {
					retrieve_phone_secces_btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.register_btn_selected));
				}else{
					retrieve_phone_secces_btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.register_btn_default));
				}
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};
}
