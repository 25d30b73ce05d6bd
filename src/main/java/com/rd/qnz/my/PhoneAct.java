/*
 * Screen where the signed-in user binds a phone number: first asking for a verification code, then
 * submitting phone, code and login password. Each click handler validates the inputs, stores them
 * in fields and calls a request builder. The builder fills parallel name/value lists plus a sign
 * computed from the same pairs, shows a progress dialog and starts a request thread that is given
 * MyHandler. MyHandler reads the result from the message bundle and either starts the code
 * countdown, saves the bound phone and closes, or shows an error toast.
 */
package com.rd.qnz.my;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rd.qnz.R;
import com.rd.qnz.custom.APIModel;
import com.rd.qnz.custom.KeyPatternActivity;
import com.rd.qnz.custom.MyApplication;
import com.rd.qnz.popup.CustomProgressDialog;
import com.rd.qnz.popup.GetDialog;
import com.rd.qnz.tools.BaseParam;
import com.rd.qnz.tools.Check;
import com.rd.qnz.tools.webservice.JsonRequeatThreadIdentifyPhoneCode;
import com.rd.qnz.tools.webservice.JsonRequeatThreadPhone;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Holds the typed inputs in fields so that the request builders and the handler's success branch
 * all see the values taken at click time.
 */
public class PhoneAct extends KeyPatternActivity{

	private TextView phone;
	private TextView phone_verify;
	private TextView phone_password;
	private Button phone_verify_btn;
	private Button phone_secces_btn;
	
	private MyHandler myHandler;
	private GetDialog dia;
	/**
	 * param and value are parallel lists: entry i of param is the name sent with entry i of value,
	 * so every add to one must be matched by an add to the other.
	 */
	private ArrayList<String> param = null;
	private ArrayList<String> value = null;
	private CustomProgressDialog progressDialog = null;
	APIModel apiModel = new APIModel();
	private MyApplication myApp;
	
	private String mobile;
	private String verify;
	private String password;
	/**
	 * Stays empty unless onCreate finds a stored token, so requests then carry an empty token
	 * value rather than null.
	 */
	private String oauthToken = "";
	/**
	 * Kept as a field so onDestroy can cancel the countdown started by the handler.
	 */
	private MyCount mc;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_phone);
		
		dia = new GetDialog();
		myApp = (MyApplication) this.getApplication();
		myHandler = new MyHandler();
		
		SharedPreferences preferences=getSharedPreferences(BaseParam.QIAN_SHAREDPREFERENCES_USER,Context.MODE_PRIVATE);  
		// The empty default means a missing token gives "" instead of null in the request and sign
		// strings.
		oauthToken = preferences.getString(BaseParam.QIAN_SHAREDPREFERENCES_USER_OAUTHTOKEN, "");
		
		// Both setup calls need the layout set just above, since they look up views by id.
		initBar();
		intView();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The code countdown ends with the screen, so it no longer updates its button.
		if (mc != null) {
			mc.cancel();
		}
	}

	/**
	 * Both left-side views close the screen; the right-side controls are hidden, so the bar shows
	 * only the back control and the title.
	 */
	private void initBar(){
		//返回
		TextView actionbar_side_left_iconfont = (TextView) findViewById(R.id.actionbar_side_left_iconfont);
		actionbar_side_left_iconfont.setVisibility(View.VISIBLE);
		// Uses an icon font from assets, so the left control's text renders as an icon glyph.
		Typeface iconfont = Typeface.createFromAsset(getAssets(), "iconfont.ttf");  
		actionbar_side_left_iconfont.setTypeface(iconfont);  
		actionbar_side_left_iconfont.setTextSize(25);
		actionbar_side_left_iconfont.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		TextView actionbar_side_left = (TextView) findViewById(R.id.actionbar_side_left);
		actionbar_side_left.setVisibility(View.VISIBLE);
		actionbar_side_left.setText(R.string.main_tab_text_result);
		actionbar_side_left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		//标题
		TextView actionbar_side_name = (TextView) findViewById(R.id.actionbar_side_name);
		actionbar_side_name.setVisibility(View.VISIBLE);
		actionbar_side_name.setText("手机绑定");
		
		LinearLayout actionbar_side_right_linear = (LinearLayout) findViewById(R.id.actionbar_side_right_linear);
		actionbar_side_right_linear.setVisibility(View.GONE);
		
		TextView actionbar_side_right_text = (TextView) findViewById(R.id.actionbar_side_right_text);
		actionbar_side_right_text.setVisibility(View.GONE);
		actionbar_side_right_text.setText(R.string.main_tab_text_login);
	}
	
	
	public void intView(){
		phone = (TextView) findViewById(R.id.phone);
		phone_verify = (TextView) findViewById(R.id.phone_verify);
		phone_password = (TextView) findViewById(R.id.phone_password);
		
		phone_verify_btn = (Button) findViewById(R.id.phone_verify_btn);
		phone_verify_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The number is read again at each click, so the code is requested for whatever is
				// typed now, not a value from an earlier click.
				mobile = phone.getText().toString().trim();
				if(mobile.equals("")){
					phone.setError("手机号码不能为空");
				}else{
					getVerify();
				}
			}
		});
		
		
		phone_secces_btn = (Button) findViewById(R.id.phone_secces_btn);
		phone_secces_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// All three inputs are re-read and checked in order; only the first empty one gets
				// an error, and the request starts only when none is empty.
				mobile = phone.getText().toString().trim();
				verify = phone_verify.getText().toString().trim();
				password = phone_password.getText().toString().trim();
				if(mobile.equals("")){
					phone.setError("手机号码不能为空");
				}else if(verify.equals("")){
					phone_verify.setError("验证码不能为空");
				}else if(password.equals("")){
					phone_password.setError("登录密码不能为空");
				}else{
					startDataRequest();
				}
			}
		});
		
	}

	/******************************************************************************************
	 **																						 **
	 **																						 **
	 **	请求参数初始化																		 	 **
	 **																						 **
	 **																						 **
	 ******************************************************************************************/
	
	/**
	 * 开始设置手机
	 */
	private void startDataRequest() {
		// Fresh lists per request, so pairs from an earlier request never mix into this one.
		initArray();
		//用户
		param.add(BaseParam.QIAN_SHAREDPREFERENCES_USER_OAUTHTOKEN);
		value.add(oauthToken);
		
		//手机
		param.add("phone");
		value.add(mobile);
		
		//验证码
		param.add("phoneCode");
		value.add(verify);
		
		//登录密码
		param.add("loginPassword");
		value.add(password);
		
		//渠道用户
		param.add(BaseParam.URL_QIAN_API_APPID);
		value.add(MyApplication.appId);
		
		//请求接口标志
		param.add(BaseParam.URL_QIAN_API_SERVICE);
		value.add("phone");
		
		param.add(BaseParam.URL_QIAN_API_SIGNTYPE);
		value.add(myApp.signType);
		
		// The same seven pairs as the lists above, as "name=value" strings; the sign goes into the
		// lists only after this, so it never covers itself. Any field added to the lists must also
		// be added here.
		String[] array = new String[]{
				BaseParam.QIAN_SHAREDPREFERENCES_USER_OAUTHTOKEN + "=" + oauthToken,
				"phone=" + mobile,
				"phoneCode=" + verify,
				"loginPassword=" + password,
				BaseParam.URL_QIAN_API_APPID + "=" + MyApplication.appId,
				BaseParam.URL_QIAN_API_SERVICE + "=phone",
				BaseParam.URL_QIAN_API_SIGNTYPE + "=" + myApp.signType
				};
		// The signing helper's result is sent as the last pair under the sign name.
		String sign = apiModel.sortStringArray(array);
		
		param.add(BaseParam.URL_QIAN_API_SIGN);
		value.add(sign);
		
		//启动加载框
		progressDialog = dia.getLoginDialog(this, "正在验证信息..");
		progressDialog.show();
		
		//进行异步的Post请求
		new Thread(new JsonRequeatThreadPhone(this, myApp, myHandler, param, value)).start();
	}
	
	/**
	 * 获取手机验证码
	 */
	private void getVerify() {
		// Mirrors startDataRequest but sends only phone, token, app id, service and sign type,
		// with service name identifyPhoneCode.
		initArray();
		//手机
		param.add("phone");
		value.add(mobile);
		
		param.add(BaseParam.QIAN_SHAREDPREFERENCES_USER_OAUTHTOKEN);
		value.add(oauthToken);
		
		param.add(BaseParam.URL_QIAN_API_APPID);
		value.add(MyApplication.appId);
		
		//请求接口标志
		param.add(BaseParam.URL_QIAN_API_SERVICE);
		value.add("identifyPhoneCode");
		
		param.add(BaseParam.URL_QIAN_API_SIGNTYPE);
		value.add(myApp.signType);
		
		// Five pairs matching the list entries above, in the same order, used only to compute the
		// sign.
		String[] array = new String[]{
				"phone=" + mobile,
				BaseParam.QIAN_SHAREDPREFERENCES_USER_OAUTHTOKEN + "=" + oauthToken,
				BaseParam.URL_QIAN_API_APPID + "=" + MyApplication.appId,
				BaseParam.URL_QIAN_API_SERVICE + "=identifyPhoneCode",
				BaseParam.URL_QIAN_API_SIGNTYPE + "=" + myApp.signType
				};
		String sign = apiModel.sortStringArray(array);
		
		param.add(BaseParam.URL_QIAN_API_SIGN);
		value.add(sign);
		
		//启动加载框
		progressDialog = dia.getLoginDialog(this, "正在验证信息..");
		progressDialog.show();
		
		//进行异步的Post请求
		new Thread(new JsonRequeatThreadIdentifyPhoneCode(this, myApp, myHandler, param, value)).start();
	}
	/**
	 * 数组初始化
	 */
	private void initArray() {
		// New list objects rather than clearing the old ones, so lists already given to a running
		// request thread are left untouched.
		param = new ArrayList<String>();
		value = new ArrayList<String>();
		System.gc();
	}

	
	/******************************************************************************************
	 **																						 **
	 **																						 **
	 **	Handler请求相应数据																	 	 **
	 **																						 **
	 **																						 **
	 ******************************************************************************************/
	/*
	 * 定义Handler类，主要处理Thread线程所发出的消息
	 */
	private class MyHandler extends Handler{
		@Override
		public void handleMessage(Message msg){
			Bundle b = msg.getData(); //获取消息
			
			//解析数据
			ArrayList<Parcelable> identifyPhoneCoderesultReturn = b.getParcelableArrayList(BaseParam.URL_REQUEAT_MY_IDENTIFYPHONECODE);

			ArrayList<Parcelable> phoneresultReturn = b.getParcelableArrayList(BaseParam.URL_REQUEAT_MY_PHONE);
			
			if(identifyPhoneCoderesultReturn!= null) {
				// Only the first element is read, as a map of string fields; resultCode "1" means
				// success.
				HashMap<String, String> hash = (HashMap) identifyPhoneCoderesultReturn.get(0);
				
				if(hash.get("resultCode").equals("1")){
					// 60000 ms with a 1000 ms interval: the button counts down in one-second steps
					// for about a minute before it can request a new code.
					mc = new MyCount(60000, 1000); 
					mc.start();
				} else {
					// On failure the server's errorCode is turned into display text by
					// Check.checkReturn.
					toastShow(Check.checkReturn(hash.get("errorCode")));
				}
			}
			
			if(phoneresultReturn!= null) {
				HashMap<String, String> hash = (HashMap) phoneresultReturn.get(0);
				
				if(hash.get("resultCode").equals("1")){
					toastShow("认证成功");
					
					SharedPreferences sp = getSharedPreferences(BaseParam.QIAN_SHAREDPREFERENCES_USER, Context.MODE_PRIVATE);
					
					Editor editor = sp.edit();
					// Marks the phone as bound and stores the number in the same preferences file
					// the token came from, so other screens reading it see the new state.
					editor.putString(BaseParam.QIAN_SHAREDPREFERENCES_USER_PHONESTATUS, "1");
					editor.putString(BaseParam.QIAN_SHAREDPREFERENCES_USER_PHONE, mobile);
					editor.commit();
					
					// Closing the screen here ends the flow on success; on failure the user stays
					// and can retry.
					finish();
				} else {
					toastShow(Check.checkReturn(hash.get("errorCode")));
				}
			}
			// 处理已结束
			progressDialog.dismiss();
			super.handleMessage(msg);
		}
	}
	
	/**************************************************************************************************************
	 **																											 **
	 **																											 **
	 **	提示框																									 **
	 **																											 **
	 **																											 **
	 **************************************************************************************************************/
	private Toast toast;
	/**
	 * Reuses one Toast: the first call inflates the custom layout, and later calls only replace
	 * its text, so a new message takes over the shown toast instead of queuing another.
	 */
	private void toastShow(String msg){
		if (null == toast) {
			toast = new Toast(this);
			toast.setDuration(Toast.LENGTH_SHORT);
			
			LayoutInflater inflater=(LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);    
			View v=inflater.inflate(R.layout.toast, null); 
			
			TextView tv = (TextView)v.findViewById(R.id.toast_txt);
			tv.setText(msg);
			
			toast.setView(v);  
			toast.show();
		} else {
			TextView tv = (TextView)toast.getView().findViewById(R.id.toast_txt);
			tv.setText(msg);
			toast.show();
		}
	}
	
	/**************************************************************************************************************
	 **																											 **
	 **																											 **
	 **	定时器																									 **
	 **																											 **
	 **																											 **
	 **************************************************************************************************************/
	class MyCount extends CountDownTimer{

		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Restores the button's label and lets it be clicked again for a new code.
			phone_verify_btn.setText(R.string.reg_btn_submit);
			phone_verify_btn.setClickable(true);
		}
		
		@Override
		public void onTick(long millisUntilFinished) {
			// Shows whole seconds left, e.g. 42700 ms gives 42/1000 in integer division = 42,
			// shown as "42秒"; the button stays unclickable on every tick.
			phone_verify_btn.setText(millisUntilFinished/1000 + "秒");
			phone_verify_btn.setClickable(false);
		}
		
	}
}
