/*
 * Runs a splash screen that shows a cached start-page image and opens the main tab after three
 * seconds. If a stored token exists and the network is up, it also renews the login tokens in the
 * background. The timer MyThread and the reply handler MyHandler share the finish flag. On the
 * main thread, each one closes the screen if the other has already set the flag to 1, and
 * otherwise sets it to 1, so the screen closes only after both the jump and the token reply. Paths
 * that send no request set the flag to 1 themselves, leaving the timer alone to close the screen.
 */
package com.rd.qnz;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.rd.qnz.custom.APIModel;
import com.rd.qnz.custom.MyApplication;
import com.rd.qnz.image.ImageFileCache;
import com.rd.qnz.image.ImageMemoryCache;
import com.rd.qnz.tools.BaseParam;
import com.rd.qnz.tools.Check;
import com.rd.qnz.tools.webservice.JsonRequeatThreadRefreshToken;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

public class LoginingAct extends Activity {

	//广告图片控件
	private ImageView imview;
	
	//请求参数
	private ArrayList<String> param=null;
	/**
	 * param and value are parallel lists: the name at index i is sent with the value at index i.
	 */
	private ArrayList<String> value=null;
	
	/**
	 * 签名消息
	 */
	APIModel apiModel = new APIModel();
	
	//刷新令牌
	private String refreshToken;
	//授权令牌
	private String oauthToken;
	
	Handler mHandler;
	
	private MyHandler myHandler;
	
	private MyApplication myApp;
	
	//数据从接口取完标记
	private int finish=0;
	
	//内存图片
	ImageMemoryCache memoryCache = new ImageMemoryCache(this); 
	
	//启动页广告地址
	private String startpage;
	
	int image_alpha=0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.logining);
		
		//开启友盟调试模式
		MobclickAgent.setDebugMode(true);
		//关闭默认的页面时长统计
		MobclickAgent.openActivityDurationTrack(false);
		
		//极光推送 初始化极光
		JPushInterface.init(this);
		
		
		myHandler =new MyHandler();
		
		myApp = (MyApplication)getApplication();
		
		//刷新令牌
		SharedPreferences sp= getSharedPreferences(BaseParam.QIAN_SHAREDPREFERENCES_USER,Context.MODE_PRIVATE);
		
		// Empty defaults mean no stored login; an empty oauthToken below skips the refresh
		// request.
		oauthToken=sp.getString(BaseParam.QIAN_SHAREDPREFERENCES_USER_OAUTHTOKEN,"");
		refreshToken=sp.getString(BaseParam.QIAN_SHAREDPREFERENCES_USER_REFRESHTOKEN,"");
		startpage=sp.getString(BaseParam.QIAN_SHAREDPREFERENCES_USER_GETSTARTPAGE,"");
		imview = (ImageView)findViewById(R.id.imview);
		
		
		isrung=true;
		
		// The banner keeps a 640 by 760 ratio at full screen width; for example, a width of 1080
		// gives 1080*760/640 = 1282 after integer division.
		int width = this.getWindowManager().getDefaultDisplay().getWidth();
		imview = (ImageView)findViewById(R.id.imview);
		imview.getLayoutParams().height = width*760/640;
		imview.getLayoutParams().width = width;
		imview.setScaleType(ImageView.ScaleType.FIT_XY);
		
		if(!TextUtils.isEmpty(startpage)){
			// Only a bitmap already cached under the start-page URL is shown; nothing is
			// downloaded here, so on a cache miss the view keeps whatever the layout gives it.
			if(this.getBitmapFromCache(startpage)!=null){
				imview.setImageBitmap(this.getBitmapFromCache(startpage));
			}
		}
		
		Animation a = AnimationUtils.loadAnimation(this, R.anim.main_header_selector);
		imview.startAnimation(a);
		
		// With no auth token there is nothing to refresh, so only the timer runs and finish is set
		// to 1 at once. The timer's check runs on the main thread after onCreate returns, so it
		// sees this 1 and closes the screen.
		if(oauthToken.equals("")||oauthToken==null){
			Thread mythread = new Thread(new MyThread());
	    	mythread.start();
	    	
	    	finish=1;
		}else{
			startDataRequest();
		}
	}
	
	//从缓存读取图片
	public Bitmap getBitmapFromCache(String url) { 
        // Looks in the memory cache first, then in the file cache; the result is null when neither
        // holds the URL.
        Bitmap bitmap = memoryCache.getBitmapFromCache(url);
        if(bitmap==null){
        	 bitmap = ImageFileCache.getInstance().getImage(url);
        }
        return bitmap;
    }
	
	/**
	 * 调用刷新令牌接口
	 */
	private void startDataRequest() {
		//判断网络情况
		if(Check.hasInternet(this)){
			//线程初始化（登录中延迟跳转）
			Thread mythread = new Thread(new MyThread());
	    	// The timer starts before the request, so the jump to the main tab happens after three
	    	// seconds whatever the request does.
	    	mythread.start();
			//初始化
	    	initArray();
			//param
			param.add(BaseParam.QIAN_SHAREDPREFERENCES_USER_REFRESHTOKEN);
			//value
			value.add(refreshToken);
			//URL_QIAN_API_APPID
			param.add(BaseParam.URL_QIAN_API_APPID);
			//value
			value.add(MyApplication.appId);
			//URL_QIAN_API_SERVICE
			param.add(BaseParam.URL_QIAN_API_SERVICE);
			//value
			value.add("refreshToken");
			//URL_QIAN_API_SIGNTYPE
			param.add(BaseParam.URL_QIAN_API_SIGNTYPE);
			//value
			value.add(myApp.signType);
			
			//签名消息
			String[] signtemp={
					BaseParam.QIAN_SHAREDPREFERENCES_USER_REFRESHTOKEN+"="+refreshToken,
					BaseParam.URL_QIAN_API_APPID+"="+MyApplication.appId, 
					BaseParam.URL_QIAN_API_SERVICE+"="+"refreshToken",
					BaseParam.URL_QIAN_API_SIGNTYPE+"="+myApp.signType};
			
			// The signature is computed over the same four name=value pairs that are sent and is
			// added as a fifth parameter after them, so it is not part of its own input.
			String sign = this.apiModel.sortStringArray(signtemp);
			
			//URL_QIAN_API_SIGN
			param.add(BaseParam.URL_QIAN_API_SIGN);
			//value
			value.add(sign);
			//发送请求
			Thread thread = new Thread(new JsonRequeatThreadRefreshToken(this,myApp,myHandler,param,value));
	    	// The request thread reports back through myHandler, which was created on the main
	    	// thread in onCreate, so handleMessage runs there.
	    	thread.start();
		}else{
			Toast.makeText(this, "请检查网络连接是否正常", Toast.LENGTH_SHORT).show();
			// Offline there will be no reply, so the timer thread started here alone closes the
			// screen after its jump.
			Thread mythread = new Thread(new MyThread());
	    	mythread.start();
			finish=1;
		}
	}
	
	private class MyHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			bundle.getSerializable(
					BaseParam.QIAN_SHAREDPREFERENCES_USER_REFRESHTOKEN);

			// The reply is a list stored under the refresh-token key, and only its first element,
			// a map of strings, is read. A null list leaves finish untouched.
			ArrayList<Parcelable> login_list = bundle
					.getParcelableArrayList(BaseParam.QIAN_SHAREDPREFERENCES_USER_REFRESHTOKEN);
			if(login_list!=null){
				HashMap<String,String> map=(HashMap<String,String>) login_list.get(0);
				//返回码
				String code=map.get("resultCode");
				// On resultCode "1", the new tokens and account fields are copied from the reply
				// into the user preferences.
				if(code.equals("1")){
					SharedPreferences sp= getSharedPreferences(BaseParam.QIAN_SHAREDPREFERENCES_USER,Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = sp.edit();
					editor.putString(BaseParam.QIAN_SHAREDPREFERENCES_USER_EXPIRES, map.get(BaseParam.QIAN_SHAREDPREFERENCES_USER_EXPIRES));
					editor.putString(BaseParam.QIAN_SHAREDPREFERENCES_USER_OAUTHTOKEN, map.get(BaseParam.QIAN_SHAREDPREFERENCES_USER_OAUTHTOKEN));
					editor.putString(BaseParam.QIAN_SHAREDPREFERENCES_USER_REALSTATUS, map.get(BaseParam.QIAN_SHAREDPREFERENCES_USER_REALSTATUS));
					editor.putString(BaseParam.QIAN_SHAREDPREFERENCES_USER_PHONESTATUS, map.get(BaseParam.QIAN_SHAREDPREFERENCES_USER_PHONESTATUS));
					editor.putString(BaseParam.QIAN_SHAREDPREFERENCES_USER_EMAILSTATUS, map.get(BaseParam.QIAN_SHAREDPREFERENCES_USER_EMAILSTATUS));
					editor.putString(BaseParam.QIAN_SHAREDPREFERENCES_USER_REFRESHTOKEN, map.get(BaseParam.QIAN_SHAREDPREFERENCES_USER_REFRESHTOKEN));
					editor.putString(BaseParam.QIAN_SHAREDPREFERENCES_USER_BANKSTATUS, map.get(BaseParam.QIAN_SHAREDPREFERENCES_USER_BANKSTATUS));
					editor.putString(BaseParam.QIAN_SHAREDPREFERENCES_USER_PAYPWDFLAG, map.get(BaseParam.QIAN_SHAREDPREFERENCES_USER_PAYPWDFLAG));
					editor.putString(BaseParam.QIAN_SHAREDPREFERENCES_USER_USERID, map.get(BaseParam.QIAN_SHAREDPREFERENCES_USER_USERID));
					editor.putString(BaseParam.QIAN_SHAREDPREFERENCES_USER_REALNAME, map.get(BaseParam.QIAN_SHAREDPREFERENCES_USER_REALNAME));
					editor.putString(BaseParam.QIAN_SHAREDPREFERENCES_USER_PHONE, map.get(BaseParam.QIAN_SHAREDPREFERENCES_USER_PHONE));
					
					// The JYCOUNT counter is reset, and JYTIME is stamped with the current time in
					// whole seconds; for example, 12345678 ms is stored as 12345.
					editor.putInt(BaseParam.QIAN_SHAREDPREFERENCES_USER_JYCOUNT,0);
					
					editor.putLong(BaseParam.QIAN_SHAREDPREFERENCES_USER_JYTIME, (System.currentTimeMillis()/1000));
					editor.commit();
					
					//连接成功
					if(finish==1){
						finish();
					}else{
						finish=1;
					}
				}else{
					// On any other code nothing is saved, but the finish handshake still runs so
					// the screen can close.
					if(finish==1){
						finish();
					}else{
						finish=1;
					}
				}
			}
		}
	}
	private void initArray() {
		// Each call starts from two fresh empty lists, so a repeated request never carries over
		// earlier pairs.
		param=null;
		value=null;
		param=new ArrayList<String>();
		value=new ArrayList<String>();
		System.gc();
	}
	
	boolean isrung=false;
	
	/**
	 * Sleeps three seconds, then opens the main tab; it checks and writes finish on the main thread,
	 * where the handler does too, so the two never both see 0.
	 */
	public class MyThread implements Runnable {
	    @Override
	    public void run() {
	        try {
	            // An interrupt during the sleep skips both the jump and the flag step below, and
	            // only prints the stack trace.
	            Thread.sleep(3000L);
	            Intent intent=new Intent(LoginingAct.this, MainTabAct.class);
	        	// The main tab opens before this screen closes, so it is already on top when
	        	// finish() runs.
	        	startActivity(intent);
	    		runOnUiThread(new Runnable() {
	    			public void run() {
	    				if(finish==1){
	    					finish();
	    				}else{
	    					finish=1;
	    				}
	    			}
	    		});
	        } catch (InterruptedException e) {
	            e.printStackTrace();
	        }
	    }
	 }
	
}
