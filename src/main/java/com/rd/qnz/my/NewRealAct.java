/*
 * Collects a user's real name and ID number, and also phone, SMS code and login password when the
 * stored phone status is "0", then submits them to the openYjfAccount service. A second button
 * requests an SMS code through identifyPhoneCode. onCreate reads the oauth token and phone status
 * from shared preferences before intView uses that status to show or hide the phone block. Each
 * request rebuilds the param/value lists, appends a signature, shows a progress dialog and starts
 * a worker thread that replies through MyHandler. MyHandler either starts the 60-second resend
 * countdown, or on a successful submission saves the new status to preferences and MyApplication
 * and closes the screen.
 */
package com.rd.qnz.my;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.widget.EditText;
import android.widget.LinearLayout;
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
import com.rd.qnz.tools.webservice.JsonRequeatThreadReal;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 
 *        用户实名认证   先开启易极付账户
 */
public class NewRealAct extends KeyPatternActivity {

    private GetDialog dia;   
    private MyApplication myApp;
    private MyHandler myHandler;
    private Toast toast;
    
    /**
     * Parallel lists of request parameter names and values: entry i of param pairs with entry i of
     * value. initArray replaces both with new lists before each request, so lists already handed
     * to a worker thread are not appended to by a later request.
     */
    private ArrayList<String> param = null;
    private ArrayList<String> value = null;
    /**
     * Replaced by each request and dismissed by MyHandler when a reply arrives; only the most
     * recent dialog is held.
     */
    private CustomProgressDialog progressDialog = null;
    
    
    //手机号
    private TextView phone;
    //验证码按钮
    private Button phone_verify_btn;
    //手机验证码
    private TextView phone_verify;
    //登录密码
    private TextView phone_password;
    //真实姓名
    private EditText real_name;
    //身份证
    private EditText real_status;
    //所有验证
    private Button next_btn;
    
    
    /**
     * Read from preferences in onCreate, then sent and signed with every request.
     */
    private String oauthToken = "";
    /**
     * "0" means the phone fields are shown, required and sent. Any other value hides them,
     * including the empty default when nothing is stored.
     */
    private String phoneStatus = "";
    
    /**
     * Captured by the click handlers and read later by getVerify and startDataRequest; name holds
     * the URL-encoded UTF-8 form of the typed name, not the raw text.
     */
    private String name;
    private String cardId;
    private String mobile;
    private String verify;
    private String password;
    
    private LinearLayout linear_verify;
    /**
     * Latest resend countdown: replaced on every successful code request and cancelled in
     * onDestroy.
     */
    private MyCount mc;
    
    APIModel apiModel = new APIModel();
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_real);
		
		dia = new GetDialog();
		myApp = (MyApplication) getApplication();
		
		myHandler = new MyHandler();
		
		// Both values must be loaded here, before intView runs, because intView branches on
		// phoneStatus.
		SharedPreferences preferences = getSharedPreferences(BaseParam.QIAN_SHAREDPREFERENCES_USER, Context.MODE_PRIVATE);
		oauthToken = preferences.getString(BaseParam.QIAN_SHAREDPREFERENCES_USER_OAUTHTOKEN,"");
		phoneStatus = preferences.getString(BaseParam.QIAN_SHAREDPREFERENCES_USER_PHONESTATUS,"");
		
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
	 * 标题栏
	 */
	private void initBar(){
		TextView back_btn = (TextView) findViewById(R.id.actionbar_side_left_iconfont);
		back_btn.setVisibility(View.VISIBLE);
		// The back arrow is a glyph drawn with the bundled icon font, which is why the font and a
		// text size of 25 are set on a TextView.
		Typeface iconfont = Typeface.createFromAsset(getAssets(), "iconfont.ttf");
		back_btn.setTypeface(iconfont);
		back_btn.setTextSize(25);
		back_btn.setOnClickListener(new OnClickListener() {
					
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
		
		
		
		
		TextView actionbar_side_name = (TextView) findViewById(R.id.actionbar_side_name);
		actionbar_side_name.setVisibility(View.VISIBLE);
		actionbar_side_name.setText("实名认证");
		
		
		
		LinearLayout actionbar_side_right_linear = (LinearLayout) findViewById(R.id.actionbar_side_right_linear);
		actionbar_side_right_linear.setVisibility(View.GONE);
		
		TextView actionbar_side_right_text = (TextView) findViewById(R.id.actionbar_side_right_text);
		actionbar_side_right_text.setVisibility(View.GONE);
		actionbar_side_right_text.setText(R.string.main_tab_text_login);
	}
	
	/**
	 * 控件
	 */
	public void intView(){
		linear_verify = (LinearLayout)findViewById(R.id.linear_verify);
		
		phone = (TextView)findViewById(R.id.phone);
		phone_verify = (TextView)findViewById(R.id.phone_verify);
		phone_password = (TextView)findViewById(R.id.phone_password);
		phone_verify_btn = (Button)findViewById(R.id.phone_verify_btn);
		real_name = (EditText)findViewById(R.id.real_name);
		real_status = (EditText)findViewById(R.id.real_status);
		next_btn = (Button)findViewById(R.id.real_next_btn);
		
		if(phoneStatus.equals("0")){
			linear_verify.setVisibility(View.VISIBLE);
		}else{
			linear_verify.setVisibility(View.GONE);
		}
		
		/*短信验证码*/
		phone_verify_btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only emptiness is checked; the number is sent and signed exactly as typed.
				mobile = phone.getText().toString().trim();
				if(mobile.equals("")){
					phone.setError("手机号码不能为空");
				}else{
					getVerify();
				}
			}
		});
		
		/*提交资料*/		
		next_btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
					// The name is URL-encoded before it is sent and signed, so the signature
					// covers the encoded form; the ID number below is used as typed.
					name = URLEncoder.encode(real_name.getText().toString().trim(),"UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				cardId = real_status.getText().toString().trim();
				
				if(name.equals("") || name == null){
					real_name.setError("你的姓名不能为空");
				}else if(cardId.equals("") || cardId == null){
					real_status.setError("你的身份证不能为空");
				}else{
					// Phone, code and password are checked in that order and only the first empty
					// one is flagged, so each tap reports at most one field.
					if(phoneStatus.equals("0")){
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
					}else{
						startDataRequest();
					}
					
				}
				
				
			}
		});
	}
	
	
	/**
	 * 获取短信验证码
	 */
	private void getVerify(){

		//初始化数据
		initArray();
		
		//参数--身份验证
		param.add("phone");
		value.add(mobile);
		param.add(BaseParam.QIAN_SHAREDPREFERENCES_USER_OAUTHTOKEN);
		value.add(oauthToken);
		
		
		param.add(BaseParam.URL_QIAN_API_APPID);
		value.add(MyApplication.appId);
		param.add(BaseParam.URL_QIAN_API_SERVICE);
		value.add("identifyPhoneCode");
		param.add(BaseParam.URL_QIAN_API_SIGNTYPE);
		value.add(myApp.signType);
		
		// The signature input repeats exactly the pairs added to param and value above. A
		// parameter added to one side must also be added to the other, or the signed set and the
		// sent set no longer match.
		String[] arrStr = new String[]{
                "phone=" + mobile,
                BaseParam.QIAN_SHAREDPREFERENCES_USER_OAUTHTOKEN + "=" +  oauthToken,
                BaseParam.URL_QIAN_API_APPID + "=" + MyApplication.appId,
                BaseParam.URL_QIAN_API_SERVICE + "=identifyPhoneCode",
                BaseParam.URL_QIAN_API_SIGNTYPE + "=" + myApp.signType,
        };
        // The sign is appended after the signed pairs and is not itself part of the signature
        // input.
        String sign = apiModel.sortStringArray(arrStr);
		
        param.add(BaseParam.URL_QIAN_API_SIGN);
		value.add(sign);
		
		//请求数据
		progressDialog = dia.getLoginDialog(NewRealAct.this, "正在验证信息..");
		progressDialog.show();
		//启动线程去访问数据
		Thread myThread = new Thread(new JsonRequeatThreadIdentifyPhoneCode(NewRealAct.this,myApp,myHandler,param,value));
		myThread.start();
	}
	
	/**
	 * 开始请求数据
	 */
	private void startDataRequest(){
		
		//初始化数据
		initArray();
		
		param.add(BaseParam.QIAN_SHAREDPREFERENCES_USER_OAUTHTOKEN);
		value.add(oauthToken);
		param.add(BaseParam.QIAN_LOGIN_REALNAME);
		value.add(name);
		param.add(BaseParam.QIAN_LOGIN_CARDID);
		value.add(cardId);
		// The phone fields go in only when phoneStatus is "0", matching the two arrStr branches
		// below; these two checks must change together.
		if(phoneStatus.equals("0")){
			param.add("phone");
			value.add(mobile);
			param.add("phoneCode");
			value.add(verify);
			param.add("loginPassword");
			value.add(password);
		}
		
		param.add(BaseParam.URL_QIAN_API_APPID);
		value.add(MyApplication.appId);
		param.add(BaseParam.URL_QIAN_API_SERVICE);
		value.add("openYjfAccount");
		param.add(BaseParam.URL_QIAN_API_SIGNTYPE);
		value.add(myApp.signType);
		
		String[] arrStr;
		
		if(phoneStatus.equals("0")){
			arrStr = new String[]{
	                BaseParam.QIAN_SHAREDPREFERENCES_USER_OAUTHTOKEN + "=" + oauthToken,
	                BaseParam.QIAN_LOGIN_REALNAME + "=" + name,
	                BaseParam.QIAN_LOGIN_CARDID + "=" + cardId,
	                "phone=" + mobile,
	                "phoneCode=" + verify,
	                "loginPassword=" + password,
	                BaseParam.URL_QIAN_API_APPID + "=" + MyApplication.appId,
	                BaseParam.URL_QIAN_API_SERVICE + "=openYjfAccount",
	                BaseParam.URL_QIAN_API_SIGNTYPE + "=" + myApp.signType,
	        };
		}else{
			arrStr = new String[]{
	                BaseParam.QIAN_SHAREDPREFERENCES_USER_OAUTHTOKEN + "=" + oauthToken,
	                BaseParam.QIAN_LOGIN_REALNAME + "=" + name,
	                BaseParam.QIAN_LOGIN_CARDID + "=" + cardId,
	                BaseParam.URL_QIAN_API_APPID + "=" + MyApplication.appId,
	                BaseParam.URL_QIAN_API_SERVICE + "=openYjfAccount",
	                BaseParam.URL_QIAN_API_SIGNTYPE + "=" + myApp.signType,
	        };
		}
		
		
		String sign = apiModel.sortStringArray(arrStr);
		
        param.add(BaseParam.URL_QIAN_API_SIGN);
		value.add(sign);
		
		//请求数据
		progressDialog = dia.getLoginDialog(NewRealAct.this, "正在验证信息..");
		progressDialog.show();
		//启动线程去访问数据
		Thread myThread = new Thread(new JsonRequeatThreadReal(NewRealAct.this,myApp,myHandler,param,value));
		myThread.start();
	}
	
	/**
	 * 初始化
	 */
	private void initArray(){
		param = new ArrayList<String>();
		value = new ArrayList<String>();
		
		System.gc();
	}
	
	
	/**
	 * 提示
	 */
	private void toastShow(String msg){
		// The first call builds one Toast with the custom layout and the given text; later calls
		// reuse that instance and only swap the text, so all messages share one Toast.
		if(toast == null){
			toast = new Toast(NewRealAct.this);
			toast.setDuration(Toast.LENGTH_SHORT);
			
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
            View toastLayout = inflater.inflate(R.layout.toast, null);
            TextView toastText = (TextView)toastLayout.findViewById(R.id.toast_txt);
            toastText.setText(msg);
            toast.setView(toastLayout);
            
            toast.show();
		}else{
			TextView toastText = (TextView)toast.getView().findViewById(R.id.toast_txt);
			toastText.setText(msg);
			
			toast.show();
		}
	}
	
	/**
	 * 倒计时
	 *
	 */
    class MyCount extends CountDownTimer {  
        public MyCount(long millisInFuture, long countDownInterval) {  
            super(millisInFuture, countDownInterval);  
        }  
  
       //计时完毕时触发  
       @Override  
       public void onFinish() {  
    	   // Restores the label and clickability once the 60 seconds started by MyHandler have run
    	   // out.
    	   phone_verify_btn.setText(R.string.reg_btn_submit);  
    	   phone_verify_btn.setClickable(true);  
       }  
       //计时过程显示  
       @Override  
       public void onTick(long millisUntilFinished) { 
    	   // Whole seconds left, truncated: 45 300 ms remaining shows 45秒. The button is set
    	   // unclickable on every tick, so no new code can be requested until onFinish.
    	   phone_verify_btn.setText(millisUntilFinished /1000 + "秒");  
    	   phone_verify_btn.setClickable(false);  
       }  
    }
	
	
	/**
	 * 异步处理
	 */
	private class MyHandler extends Handler{
		
		public MyHandler(){}
		
		@Override
		public void handleMessage(Message msg) {
			// 接收消息并且去更新UI线程上的控件内容
			Bundle b = msg.getData();
			// The bundle key tells the two replies apart: a code-request reply is read from
			// v_list, a submission reply from reg_list. Only element 0 is read, and resultCode "1"
			// means success.
			ArrayList<Parcelable> reg_list = b.getParcelableArrayList(BaseParam.URL_REQUEAT_MY_OPENYJFACCOUNT); 
			ArrayList<Parcelable> v_list = b.getParcelableArrayList(BaseParam.URL_REQUEAT_MY_IDENTIFYPHONECODE); 
            
			HashMap<String, String> map;
			
			if(v_list != null){
				map = (HashMap<String, String>)v_list.get(0);
				if (map.get("resultCode").equals("1")) {
					// 60 000 ms counted down in 1 000 ms steps, relabelling the code button each
					// second.
					mc = new MyCount(1000 * 60, 1000);  
				    mc.start(); 
				}else{
					// Check.checkReturn maps the errorCode to the message text shown.
					toastShow(Check.checkReturn(map.get("errorCode")));
				}
			}
			
			if(reg_list != null){
				map = (HashMap<String, String>)reg_list.get(0);
				if (map.get("resultCode").equals("1")) {
					// The success toast is skipped when redPacketOpen is "1".
					if(!map.get(BaseParam.QIAN_REDPACKETOPEN).equals("1")){
						toastShow("实名认证成功");
					}
					// ManagementSafeGaiAct announces the red packet once the user is back on it.
					myApp.redPacketOpen = map.get(BaseParam.QIAN_REDPACKETOPEN);
					myApp.redPacketAmount = map.get(BaseParam.QIAN_REDPACKETAMOUNT);
					myApp.redPacketType = map.get(BaseParam.QIAN_REDPACKETTYPE);
					//赋值
					SharedPreferences sp = getSharedPreferences(BaseParam.QIAN_SHAREDPREFERENCES_USER,Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = sp.edit();
			        // Marking the phone status "1" hides the phone block on a later visit. The
			        // saved name is re-read from the field unencoded, unlike the URL-encoded name
			        // that was sent.
			        editor .putString(BaseParam.QIAN_SHAREDPREFERENCES_USER_REALSTATUS,"1");
			        editor .putString(BaseParam.QIAN_SHAREDPREFERENCES_USER_PHONESTATUS,"1");
			        editor .putString(BaseParam.QIAN_SHAREDPREFERENCES_USER_REALNAME,real_name.getText().toString().trim());
			        editor .commit();
			        
			        finish();
				}else{
					toastShow(Check.checkReturn(map.get("errorCode")));
					// An unknown or expired token (the raw errorCode) sends the user to login. Any
					// other error shows the same message twice, above and again below.
					if(map.get("errorCode").equals("TOKEN_NOT_EXIST")){
						startActivity(new Intent(NewRealAct.this, LoginGaiAct.class));
					}else if(map.get("errorCode").equals("TOKEN_EXPIRED")){
						startActivity(new Intent(NewRealAct.this, LoginGaiAct.class));
					}else{
						toastShow(Check.checkReturn(map.get("errorCode")));
					}
				}
			}
			
			//取消dialog显示
			progressDialog.dismiss();
			
			super.handleMessage(msg);
		}
	}

	/**
	 * Lets any Context open this screen without building the Intent itself.
	 */
	public static void start(Context context) {
		context.startActivity(new Intent(context, NewRealAct.class));
	}
}
