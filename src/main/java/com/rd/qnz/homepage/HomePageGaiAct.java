/*
 * Runs the app's home screen: a swiping banner carousel and an animated count of users. onCreate
 * may open the lock screen, then starts two signed requests on worker threads, one for the
 * start-page image and one for home data. Both replies come back as strings in a Bundle handled by
 * MyHandler. The home reply fills banner_list and userAmount, builds the pager and its dots, and
 * starts a counter thread that counts the number up over about a second. The start-page reply
 * stores the image URL in shared preferences and refreshes the cached image. banner_list,
 * userAmount and the counter fields are shared between these paths and the main thread.
 */
package com.rd.qnz.homepage;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.rd.qnz.R;
import com.rd.qnz.WebBannerViewAct;
import com.rd.qnz.custom.APIModel;
import com.rd.qnz.custom.KeyBackStopActivity;
import com.rd.qnz.custom.MyApplication;
import com.rd.qnz.gustruelock.LockActivity;
import com.rd.qnz.image.ImageFileCache;
import com.rd.qnz.image.ImageGetFromHttp;
import com.rd.qnz.image.ImageMemoryCache;
import com.rd.qnz.popup.CustomProgressDialog;
import com.rd.qnz.popup.GetDialog;
import com.rd.qnz.tools.BaseParam;
import com.rd.qnz.tools.Check;
import com.rd.qnz.tools.webservice.JsonRequeatThreadGetStartPage;
import com.rd.qnz.tools.webservice.JsonRequeatThreadHomePageGaiList;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomePageGaiAct extends KeyBackStopActivity {

	private static final String TAG = "首页";
	
	private Context context = this;
	private final String SERVER_ADDRESS = BaseParam.URL_QIAN_HOMEPAGEGAI;

	/**
	 * Becomes true once loopPlay has been posted, so a later initWidget or a finished download
	 * does not start a second loop.
	 */
	private boolean loopPlayState = false;
	private List<ImageView> mImageViewList = null;
	private List<View> mViewList = null;
	private ViewPager mViewPager = null;
	private MyPagerAdapter adapter = null;
	private LinearLayout mCustomSpace = null;
	private Handler mHandler = null;
	
	private ArrayList<String> param = null;
	private ArrayList<String> value = null;
	
	private Toast toast;
	private CustomProgressDialog progressDialog = null;
	private MyApplication myApp;
	private MyHandler myHandler;
	APIModel apiModel = new APIModel();
	private GetDialog dia;
	Dialog dialog;
	private int width;
	/**
	 * Rebuilt from each home reply; the pager, dot list and banner click handlers all index into
	 * it by position.
	 */
	List<Map<String, String>> banner_list = new ArrayList<Map<String,String>>();
	private String latestDate = "";
	ImageMemoryCache memoryCache = new ImageMemoryCache(this);
	ImageFileCache fileCache =  new ImageFileCache();
	/**
	 * Starts as "0" so a counter started before any reply shows 0, and is then replaced by the
	 * server's user amount.
	 */
	private String userAmount = "0";
	/**
	 * Counter step from 0 to 100, set by MyThread and read by MyHandler to choose the figure
	 * shown.
	 */
	private long loadProgress = 0;  
	private long amountPerPercent = 0; 
	/** The counter thread started last; an earlier one stops at its next step. */
	private volatile MyThread counter;
	private RelativeLayout news_id;
	private TextView people_count;
	private Button go_button;
	private String userId = "";
	
	@Override
	public void dialogShow(String type, String s) {
	}
	/**
	 * Adds comma separators every three digits from the right for strings of 4 to 12 characters,
	 * for example "1234567" (7 chars) gives "1"+","+"234"+","+"567" = "1,234,567". Strings of 3 or
	 * fewer or more than 12 characters come back unchanged, and renshu must not be null.
	 */
	public static String PeopleZh(String renshu){
		if(renshu.length() > 3){
			if(renshu.length() <= 6){
				renshu = renshu.substring(0, renshu.length()-3)+","+renshu.substring(renshu.length()-3, renshu.length());
			}else if(renshu.length() <= 9){
				renshu = renshu.substring(0, renshu.length()-6)+","+renshu.substring(renshu.length()-6, renshu.length()-3)+","+renshu.substring(renshu.length()-3, renshu.length());
			}else if(renshu.length() <= 12){
				renshu = renshu.substring(0, renshu.length()-9)+","+renshu.substring(renshu.length()-9, renshu.length()-6)+","+renshu.substring(renshu.length()-6, renshu.length()-3)+","+renshu.substring(renshu.length()-3, renshu.length());
			}else{
				renshu = ""+renshu;
			}
		}
		return renshu;
	}
	
	public class MyThread extends Thread {  
		@SuppressLint("NewApi")
		@Override  
		public void run() {  
			 // An empty amount does nothing. Otherwise userAmount must parse as a long, and
			 // integer division drops the remainder, so 12345 gives 123 per percent.
			 if (TextUtils.isEmpty(userAmount)) {  
		        }  else { 
		        	long amount = Long.parseLong(userAmount); 
		        	amountPerPercent = amount / 100;
			          // 101 steps with a 10 ms sleep each take about one second, and each step
			          // posts a what=1 message that repaints the count.
			          for(int i = 0 ; i <= 100 ; i++) {  
				            try {  
				                Thread.sleep(10);  
				            } catch (InterruptedException e) {  
				                e.printStackTrace();  
				            }  
				            // loadProgress and amountPerPercent are written here and read on the
				            // main thread without synchronization; only the thread started last
				            // goes on writing them.
				            if (counter != this) {
				            	return;
				            }
				            loadProgress = i;
				            //通过Handler通知主线程更新人数
				            Message message = new Message();  
				            message.what = 1;  
				            myHandler.sendMessage(message);
			       }  
		        }  
		}  
    }
	
	@Override
	public void onResume() {
		super.onResume();
		// A new counter starts on every resume, and assigning it to counter makes any counter
		// still running stop at its next step.
		if (userAmount != null) {
			(counter = new MyThread()).start();
		}
		MobclickAgent.onPageStart(TAG); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.homepage_gai);
		SharedPreferences preferences = getSharedPreferences(BaseParam.QIAN_SHAREDPREFERENCES_USER, MODE_PRIVATE);
		String oauthToken = preferences.getString(BaseParam.QIAN_SHAREDPREFERENCES_USER_OAUTHTOKEN, "");
		userId = preferences.getString(BaseParam.QIAN_SHAREDPREFERENCES_USER_USERID, "");
		
		dia = new GetDialog();
		myApp = ((MyApplication) getApplication());
		myApp.context = context; 
		myApp.homepage = true;
		// With a stored token and isLock not set, the lock screen is started and homeCount set to
		// 1; otherwise isLock is cleared for the next create.
		if(!oauthToken.equals("")&&!myApp.isLock){
			Intent intent = new Intent(this,LockActivity.class);
			startActivity(intent);
			myApp.homeCount = 1;
		}else{
			myApp.isLock = false;
		}
		
		myHandler = new MyHandler();
		WindowManager wm = this.getWindowManager();
		// Screen width in pixels, the base for all banner sizes, for example 1080 gives a banner
		// height of 1080*260/640 = 438.
		width = wm.getDefaultDisplay().getWidth();
		MobclickAgent.updateOnlineConfig(this);
		
		initBar();
		initView();
		
		// The two requests run on separate threads, so their replies may reach myHandler in either
		// order, and each is handled on its own.
		startStartPageRequest();
		
		startDataRequest();
	}

	/**
	 * 初始化标题导航条
	 */
	private void initBar() {
		LinearLayout actionbar_side_right_linear = (LinearLayout) findViewById(R.id.actionbar_side_right_linear);
		actionbar_side_right_linear.setVisibility(View.GONE);
		TextView actionbar_side_name = (TextView)findViewById(R.id.actionbar_side_name);
		actionbar_side_name.setText("钱内助");
		
		TextView actionbar_side_right_text = (TextView)findViewById(R.id.actionbar_side_right_text);
		actionbar_side_right_text.setVisibility(View.GONE);
	}
	
	/**
	 * 初始控件映射
	 */
	private void initView() {
		people_count = (TextView) findViewById(R.id.people_count);
		go_button = (Button) findViewById(R.id.go_button);
		go_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				myApp.tabHostId = 1;
				myApp.tabHost.setCurrentTab(myApp.tabHostId);
			}
		});
		people_count.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HomePageActivity.start(HomePageGaiAct.this);
			}
		});
	}

	/**
	 * 闪屏页
	 * @param result
	 */
	private void JsonStartPage(String result) {
		// The reply "unusual" is ignored, and so is any reply whose resultCode is not "1", leaving
		// the stored start-page URL as it was.
		if (!result.equals("unusual")) {// 成功获取数据
			JSONObject json;
			try {
				json = new JSONObject(result);
				if (Check.jsonGetStringAnalysis(json, "resultCode").equals("1")) {

					JSONObject resultJson = new JSONObject(Check.jsonGetStringAnalysis(json, "resultData"));
					
					SharedPreferences sp = context.getSharedPreferences(BaseParam.QIAN_SHAREDPREFERENCES_USER, MODE_PRIVATE);
					SharedPreferences.Editor editor = sp.edit();
					
						// A non-empty image path gets URL_QIAN_WEB prefixed. Only when that URL
						// differs from the stored one is it saved, the old cached file deleted,
						// and the image downloaded if no cache holds it.
						if (Check.jsonGetStringAnalysis(resultJson, BaseParam.QIAN_SHAREDPREFERENCES_USER_GETSTARTPAGE) != null && !"".equals(Check.jsonGetStringAnalysis(resultJson, BaseParam.QIAN_SHAREDPREFERENCES_USER_GETSTARTPAGE))) {
							String newUrl = BaseParam.URL_QIAN_WEB + Check.jsonGetStringAnalysis(resultJson, BaseParam.QIAN_SHAREDPREFERENCES_USER_GETSTARTPAGE);
							String oldUrl = sp.getString(BaseParam.QIAN_SHAREDPREFERENCES_USER_GETSTARTPAGE, "");
							if (!TextUtils.isEmpty(newUrl) && !TextUtils.equals(oldUrl, newUrl)) {
								editor.putString(BaseParam.QIAN_SHAREDPREFERENCES_USER_GETSTARTPAGE, newUrl);
								this.delBitmap(oldUrl);
								if (this.getBitmapFromCache(newUrl) == null) {
									new DownLoadStartPage().execute(newUrl);
								}
							}
						} else {
							// An empty or missing image path clears the stored start-page URL.
							editor.putString(BaseParam.QIAN_SHAREDPREFERENCES_USER_GETSTARTPAGE, "");
						}
						editor.commit();
					
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Looks only in the memory cache and then the shared file cache. It never downloads and does
	 * not copy a file hit into memory.
	 */
	public Bitmap getBitmapFromCache(String url) {  
	    //首先从内存缓存中获取图片  
	    Bitmap bitmap = memoryCache.getBitmapFromCache(url);  
	    // 如果内存缓存中没有图片，从文件缓存中取数据  
	    if (bitmap == null) {  
	        bitmap = ImageFileCache.getInstance().getImage(url);  
	    }  
	    return bitmap;  
	} 
	
	/**
	 * 请求返回的数据 抽取对象集合{产品名称,图片,点击连接...}
	 * @param result
	 */
	private void JsonList(String result) {
		// The list is replaced before parsing, so after a failed or empty reply the pager is built
		// with no banners.
		banner_list = new ArrayList<Map<String,String>>();
		if (result.equals("unusual")) {
			this.toastShow("连接服务器异常");
		} else {// 成功获取数据
			JSONObject json;
			try {
				json = new JSONObject(result);
				if (Check.jsonGetStringAnalysis(json, "resultCode").equals("1")) {// 成功获取数据
					String s = Check.jsonGetStringAnalysis(json, "resultData");
					JSONObject resultJson = new JSONObject(s);
					SharedPreferences preferences = getSharedPreferences(BaseParam.QIAN_SHAREDPREFERENCES_USER,MODE_PRIVATE);
					// The stored message date is compared with the server's latestDate. A
					// difference sends a broadcast with latestDate "1", and the new date is kept
					// only in myApp.latestDate, not written to preferences.
					latestDate = preferences.getString(BaseParam.QIAN_SHAREDPREFERENCES_USER_LATESTDATE_XIAOXI, "");
					// Overwrites the amount the counter animates. The next MyThread started from
					// MyHandler parses this value.
					userAmount = Check.jsonGetStringAnalysis(resultJson, BaseParam.QIAN_SHAREDPREFERENCES_USER_USERAMOUNT);
					myApp.latestDate = Check.jsonGetStringAnalysis(resultJson, "latestDate");
					if(!Check.jsonGetStringAnalysis(resultJson, "latestDate").equals(latestDate)) {
						Intent mIntent = new Intent("消息公告");
						mIntent.putExtra("latestDate","1");
						sendBroadcast(mIntent);
					}
					JSONArray bannerList = resultJson.getJSONArray("bannerList");
					if(bannerList.length() == 0){
						this.toastShow("没有数据可获取");
					}else{
						for (int i = 0; i < bannerList.length(); i++) {
							// 取数组中的banner信息
							JSONObject banner = bannerList.getJSONObject(i);
							Map<String, String> map = new HashMap<String, String>();
							// Each banner map gets resultCode "1" plus every banner field copied
							// as a string under the same BaseParam key.
							map.put("resultCode", "1");
							map.put(BaseParam.QIAN_HOME_BANNER_ADDTIME, Check.jsonGetStringAnalysis(banner,BaseParam.QIAN_HOME_BANNER_ADDTIME));
							map.put(BaseParam.QIAN_HOME_BANNER_COLOR, Check.jsonGetStringAnalysis(banner,BaseParam.QIAN_HOME_BANNER_COLOR));
							map.put(BaseParam.QIAN_HOME_BANNER_FILENAME, Check.jsonGetStringAnalysis(banner,BaseParam.QIAN_HOME_BANNER_FILENAME));
							map.put(BaseParam.QIAN_HOME_BANNER_FILETYPENAME, Check.jsonGetStringAnalysis(banner,BaseParam.QIAN_HOME_BANNER_FILETYPENAME));
							map.put(BaseParam.QIAN_HOME_BANNER_FRANCHISEEID, Check.jsonGetStringAnalysis(banner,BaseParam.QIAN_HOME_BANNER_FRANCHISEEID));
							map.put(BaseParam.QIAN_HOME_BANNER_ID, Check.jsonGetStringAnalysis(banner,BaseParam.QIAN_HOME_BANNER_ID));
							map.put(BaseParam.QIAN_HOME_BANNER_LOCATIONURL, Check.jsonGetStringAnalysis(banner,BaseParam.QIAN_HOME_BANNER_LOCATIONURL));
							map.put(BaseParam.QIAN_HOME_BANNER_URL,Check.jsonGetStringAnalysis(banner,BaseParam.QIAN_HOME_BANNER_URL));
							banner_list.add(map);
						}
					}
				} else {// 查询数据失败
					this.toastShow("连接服务器异常");
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// Badly formed JSON shows the standard server-check error text. banner_list stays
				// as the empty list made above.
				this.toastShow(BaseParam.ERRORCODE_CHECKFWQ);
			}
		}
	}

	/**
	 * 开始请求闪屏页数据
	 */
	private void startStartPageRequest() {
		if (Check.hasInternet(this)) {// 判断是否链接网络
			// initArray makes fresh param/value lists, so a request thread started earlier keeps
			// its own lists untouched by the adds below.
			initArray();
			//添加参数
			param.add(BaseParam.URL_QIAN_API_APPID);
			value.add(MyApplication.appId);
			param.add(BaseParam.URL_QIAN_API_SERVICE);
			value.add("getStartPage");
			param.add(BaseParam.URL_QIAN_API_SIGNTYPE);
			value.add(myApp.signType);
			//生成签名
			String[] array = {BaseParam.URL_QIAN_API_APPID+"="+MyApplication.appId,BaseParam.URL_QIAN_API_SERVICE+"=getStartPage",BaseParam.URL_QIAN_API_SIGNTYPE+"="+myApp.signType};
			String sign = apiModel.sortStringArray(array);
			//添加签名
			param.add(BaseParam.URL_QIAN_API_SIGN);
			value.add(sign);
			// The worker thread reports its reply through myHandler, which passes it to
			// JsonStartPage.
			new Thread(new JsonRequeatThreadGetStartPage(HomePageGaiAct.this, myApp, myHandler, param, value)).start();
		} else {// 没有网络连接
			Toast.makeText(this, "请检查网络连接是否正常", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * 开始请求首页数据
	 */
	private void startDataRequest() {
		if (Check.hasInternet(this)) {// 判断是否链接网络
			initArray();
			//添加参数
			param.add(BaseParam.URL_QIAN_API_APPID);
			value.add(MyApplication.appId);
			param.add(BaseParam.URL_QIAN_API_SERVICE);
			value.add("home");
			param.add(BaseParam.URL_QIAN_API_SIGNTYPE);
			value.add(myApp.signType);
			//生成签名
			String[] array = {BaseParam.URL_QIAN_API_APPID+"="+MyApplication.appId,BaseParam.URL_QIAN_API_SERVICE+"=home",BaseParam.URL_QIAN_API_SIGNTYPE+"="+myApp.signType};
			String sign = apiModel.sortStringArray(array);
			//添加签名
			param.add(BaseParam.URL_QIAN_API_SIGN);
			value.add(sign);
			// The dialog is dismissed when the home reply reaches the handler.
			progressDialog = dia.getLoginDialog(this, "正在获取数据..");
			progressDialog.show();
			new Thread(new JsonRequeatThreadHomePageGaiList(HomePageGaiAct.this, myApp, myHandler, param, value)).start();
		} else {// 没有网络连接
			Toast.makeText(this, "请检查网络连接是否正常", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * 初始化ViewPager布局内容
	 */
	private void initWidget() {
		// Runs on every home reply. It resizes the banner area to width by width*260/640 and
		// creates a new handler, lists and adapter each time.
		news_id = (RelativeLayout) findViewById(R.id.news_id);
		news_id.getLayoutParams().width = width;
		news_id.getLayoutParams().height = width*260/640;
		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		mCustomSpace = (LinearLayout) findViewById(R.id.custom_space);
		mHandler = new Handler();
		mImageViewList = new ArrayList<ImageView>();
		mViewList = new ArrayList<View>();
		adapter = new MyPagerAdapter();
		// The DownLoad task fills mImageViewList later and calls notifyDataSetChanged, so the
		// adapter starts empty here.
		loadData();
		mViewPager.setAdapter(adapter);
		if (!loopPlayState) {
			// 设置viewPager初始为第一屏
			mViewPager.setCurrentItem(0);
			// 三秒后发送消息，启动图片轮播
			mHandler.postDelayed(loopPlay, 3000);
			loopPlayState = true;
		}

		mViewPager.setOnPageChangeListener(new MyPageChangeListener());

	}

	/**
	 * 首次加载数据
	 */
	private void loadData() {
		// SERVER_ADDRESS is the marker DownLoad treats as a first load: nothing is fetched and the
		// null result makes it build the banner views.
		new DownLoad(null).execute(SERVER_ADDRESS);
	}

	/**
	 * 删除缓存图片
	 */
	private void delBitmap(final String url) {
		
		// Deletion runs on its own thread so the file-cache work stays off the calling thread.
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				ImageFileCache.getInstance().delBitmapFromCache(url);
			}
		});
		t.start();
		
	}

	private void saveBitmap(final Bitmap bitmap, final String url) {
		
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				ImageFileCache.getInstance().saveBitmap(bitmap, url);
			}
		});
		t.start();
		
	}
	
	/**
	 * Looks in memory, then the file cache, then the network. A network hit is written to both
	 * caches and a file hit is copied into memory. It is called only from doInBackground, since it
	 * may download.
	 */
	public Bitmap getBitmap(String url) {
		Bitmap bitmap = memoryCache.getBitmapFromCache(url);
		if (bitmap == null) {
			bitmap = fileCache.getImage(url);
			if (bitmap == null) {
				bitmap = ImageGetFromHttp.downloadBitmap(url);
				if (bitmap != null) {
					fileCache.saveBitmap(bitmap, url);
					memoryCache.addBitmapToCache(url, bitmap);
				}
			} else {
				memoryCache.addBitmapToCache(url, bitmap);
			}
		}

		return bitmap;
	}

	/**
	 * 轮播图片播放
	 */
	Runnable loopPlay = new Runnable() {
		@Override
		public void run() {
			// Moves to the next page and wraps from the last banner back to 0, so with 3 banners
			// the pages go 0, 1, 2, 0.
			int position = mViewPager.getCurrentItem();
			if (position == banner_list.size() - 1) {
				mViewPager.setCurrentItem(0);
				position = 0;
			} else {
				mViewPager.setCurrentItem(position + 1);
				position = position + 1;
			}
			// Reposts itself every 3 seconds until onDestroy removes it.
			mHandler.postDelayed(loopPlay, 3000);
		}
	};

	@Override
	protected void onDestroy() {
		// mHandler is still null if no home reply ever arrived, because initWidget creates it.
		if (mHandler != null) {
			mHandler.removeCallbacks(loopPlay);
		}
		super.onDestroy();
	}

	private final class MyPagerAdapter extends PagerAdapter {

		/**
		 * 返回ViewPager条目数量
		 */
		@Override
		public int getCount() {
			// Empty until DownLoad.onPostExecute builds one ImageView per banner.
			return mImageViewList.size();
		}

		/**
		 * 销毁ViewPager中的条目
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(mImageViewList.get(position));
		}

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		}

		/**
		 * 实例化给定position的条目
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView temp = null;
			// A position with no matching banner gets no view, which covers image views outliving
			// a shorter banner_list.
			if (position >= banner_list.size())
				return temp;
			temp = mImageViewList.get(position);
			temp.getLayoutParams().height = width*260/640;
			temp.getLayoutParams().width = width;// 手动调整大小,高根据与宽的比例关系进行调整
			temp.setScaleType(ImageView.ScaleType.FIT_XY);// 设置图片填满ImageView
			// These match-parent params replace the ones sized just above, so the image fills the
			// pager page.
			RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			temp.setLayoutParams(param);
			
			// The banner image URL is URL_QIAN_WEB, a slash and the banner's url field, and
			// loading it is handed to BitmapUtils.
			String uri = BaseParam.URL_QIAN_WEB + "/" + banner_list.get(position).get(BaseParam.QIAN_HOME_BANNER_URL);
			BitmapUtils.getInstence().display(temp, uri);
			
			container.addView(temp);

			return temp;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the ImageView itself, so the key object and the page view
			// are the same instance.
			return view == object;
		}
	}

	/**
	 * 自定义页改变事件
	 */
	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
		/**
		 * Index of the dot highlighted last. It starts at 0 to match the pager's first page.
		 */
		private int historyPosition = 0;

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			// Only the previous and the new dot change; mViewList must hold one dot per page at
			// the same index.
			mViewList.get(historyPosition).setBackgroundResource(R.drawable.feature_point);
			mViewList.get(position).setBackgroundResource(R.drawable.feature_point_cur);
			historyPosition = position;
		}
	}

	/**
	 * 图片事件点击事件接口
	 */
	private final class ClickListener implements View.OnClickListener {
		/**
		 * Banner index fixed when the view was built, used to read that banner's link and title on
		 * click.
		 */
		private int mPosition;

		public ClickListener(int position) {
			this.mPosition = position;
		}
		
		@Override
		public void onClick(View v) {
			if (v instanceof ImageView) {
				Intent intent = new Intent(context,WebBannerViewAct.class);
				// Opens the banner page at URL_QIAN plus the banner's location field, passing the
				// stored userId, type "1" and the banner file name as title.
				intent.putExtra("web_url", BaseParam.URL_QIAN+"/"+banner_list.get(mPosition).get(BaseParam.QIAN_HOME_BANNER_LOCATIONURL));
				intent.putExtra("userId", userId);
				intent.putExtra("type", "1");
				intent.putExtra("title", banner_list.get(mPosition).get(BaseParam.QIAN_HOME_BANNER_FILENAME));
				startActivity(intent);
			}
		}
	}

	/**
	 * Download background task Async
	 */
	private final class DownLoad extends AsyncTask<String, Void, Bitmap> {
		/**
		 * Null when started from loadData. Only a task given a real image URL sets a bitmap on it.
		 */
		private ImageView mImageView;

		public DownLoad(ImageView imageView) {
			mImageView = imageView;
		}

		@Override
		protected Bitmap doInBackground(String... url) {
			Bitmap bitmap = null;
			try {
				// For the marker address the image list is cleared on the background thread and
				// null is returned, which sends onPostExecute down the rebuild branch.
				if (!url[0].equals(SERVER_ADDRESS)) {
					bitmap = getBitmap(url[0]);
				} else {
					// 首次加载，清空图片列表
					mImageViewList.clear();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			if (result == null) {
				// Null result: one ImageView with a banner click handler and one 36 by 36 pixel
				// dot are made for each banner, then the adapter is notified.
				mViewList.clear();
				for (int i = 0; i < banner_list.size(); i++) {
				    Log.e("DEV-MDATA", banner_list.size()+"");
					ImageView imageView = new ImageView(context);
					// This width by width/4 size is temporary; instantiateItem later applies the
					// banner size and match-parent params.
					imageView.setLayoutParams(new ViewGroup.LayoutParams(width, width/4));
					imageView.setOnClickListener(new ClickListener(i));
					mImageViewList.add(imageView);

					// add a point
					View view = new View(context);
					ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(36, 36);
					view.setLayoutParams(layoutParams);
					view.setBackgroundResource(R.drawable.feature_point);
					mCustomSpace.addView(view);
					mViewList.add(view);
				}
				adapter.notifyDataSetChanged();
				return;
			}

			// Reached only with a downloaded bitmap, which the loader started from loadData never
			// produces.
			mImageView.setImageBitmap(result);
			
			if (!loopPlayState) {
				// 设置viewPager初始为第一屏
				mViewPager.setCurrentItem(0);
				// 三秒后发送消息，启动图片轮播
				mHandler.postDelayed(loopPlay, 3000);
				loopPlayState = true;
			}
		}
	}
	

	/**
	 * Download background task Async
	 */
	private final class DownLoadStartPage extends AsyncTask<String, Void, Bitmap> {
		private String imageUrl;
		@Override
		protected Bitmap doInBackground(String... url) {
			Bitmap bitmap = null;
			try {
				// Kept in a field because onPostExecute receives only the bitmap and still needs
				// the URL to save it.
				imageUrl = url[0];
				bitmap = getBitmap(url[0]);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return bitmap;
		}
		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			// Hands the downloaded image to saveBitmap, which writes it to the file cache on
			// another thread.
			saveBitmap(result, imageUrl);
		}
	}
	/**
	 * MyHandler
	 */
	private class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {// 处理数据
			// One handler serves counter ticks (what=1) and both request replies, which carry
			// their payload as strings under BaseParam keys in the message data.
			Bundle data = msg.getData();
			String home_list = data.getString(BaseParam.URL_REQUEAT_MY_HOMEPAGE);
			String start_page = data.getString(BaseParam.QIAN_REQUEAT_GETSTARTPAGE);
			switch (msg.what) {
			case 1:
				// At step 100 the exact amount is shown, so the integer-division loss never shows
				// in the final figure: 12345 shows "12,345", not 123*100 = 12300.
				if(loadProgress == 100){
					people_count.setText(PeopleZh(userAmount));
				}else{
					// Between steps the figure is amountPerPercent times the step, for example
					// 123*40 = 4920, shown as "4,920".
					Long renshu = amountPerPercent * loadProgress;
					people_count.setText(PeopleZh(renshu.toString()));
				}
				  
				    break;  
			}
			
			// The home reply dismisses the loading dialog; the counter ticks leave it up.
			if (home_list != null && progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			
			//首页消息列表
			if (home_list != null) {
				JsonList(home_list);
				initWidget();
				(counter = new MyThread()).start();
			}
			//闪屏页
			if (start_page != null) {
				// The start-page reply only updates preferences and the image cache; it changes
				// nothing on screen.
				JsonStartPage(start_page);
			}
			super.handleMessage(msg);
		}
	}

	/**
	 * Each request gets new lists rather than cleared ones, and System.gc only asks the runtime to
	 * collect.
	 */
	private void initArray() {
		param = new ArrayList<String>();
		value = new ArrayList<String>();
		System.gc();
	}
	
	/**
	 * @param value 错误信息
	 */
	private void toastShow(String value) {
		// The first call inflates the custom toast layout once. Later calls reuse that Toast,
		// change its text and show it again.
		if (toast == null) {
			toast = new Toast(this);
			toast.setDuration(Toast.LENGTH_SHORT);
			LayoutInflater factory = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
			View view = factory.inflate(R.layout.toast, null);
			TextView tv = (TextView) view.findViewById(R.id.toast_txt);
			tv.setText(value);
			toast.setView(view);
			toast.show();
		} else {
			TextView tv = (TextView) toast.getView().findViewById(R.id.toast_txt);
			tv.setText(value);
			toast.show();
		}
	}
	
}
