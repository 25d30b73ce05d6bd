package com.rd.qnz.more;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rd.qnz.R;
import com.rd.qnz.WebViewAct;
import com.rd.qnz.custom.KeyBackStopActivity;
import com.rd.qnz.custom.MyApplication;
import com.rd.qnz.homepage.SharePopupWindow;
import com.rd.qnz.tools.BaseParam;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 更多界面
 */
public class MoreAct extends KeyBackStopActivity implements IWXAPIEventHandler {

	private final static String TAG = "更多";
	Dialog dialog;
	private boolean isChecked;
	private Button more_switch;
	private Context context = null;
	private RelativeLayout more_share, more_suggestion, more_phone,more_update;
	private ImageView more_messagere_btn;
	private Button user_exit;
	private MyApplication myApp;//定义全局变量
	private boolean isUpdata;
	private Timer timer = null;//定时器(点击检查更新后开始计时，计时期间不能点击)
	private boolean isTimerRun =false;
	private int time;
	private Toast sharedToast;
	private TextView tv_updata;
	/**
	 * Listens for the "消息公告" broadcast. An extra latestDate of "1" shows the unread marker, and
	 * any other value hides it.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("消息公告")) {
				if (intent.getExtras().getString("latestDate").equals("1")) {
					more_messagere_btn.setVisibility(ImageView.VISIBLE);
				} else {
					more_messagere_btn.setVisibility(ImageView.GONE);
				}

			}

		}
	};

	/** 存储 */
	SharedPreferences preferences;

	/** 已读消息的latestDate，与myApp.latestDate对比 */
	private String latestDate;

	/**更多定时器*/
	Handler iniTime = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			setLavetime(--time);
			
		}
	};
	/**更多定时器结束*/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more);
		context = this;
		myApp = (MyApplication) getApplication();
		initBar();
		intView();
		registerBoradcastReceiver();
	}

	private void initBar() {
		TextView actionbar_side_left_iconfont = (TextView) findViewById(R.id.actionbar_side_left_iconfont);
		actionbar_side_left_iconfont.setVisibility(View.GONE);
		TextView actionbar_side_name = (TextView) findViewById(R.id.actionbar_side_name);
		actionbar_side_name.setVisibility(View.VISIBLE);
		actionbar_side_name.setText("更多");
		LinearLayout actionbar_side_right_linear = (LinearLayout) findViewById(R.id.actionbar_side_right_linear);
		actionbar_side_right_linear.setVisibility(View.GONE);
		TextView actionbar_side_right_text = (TextView) findViewById(R.id.actionbar_side_right_text);
		actionbar_side_right_text.setVisibility(View.GONE);
	}

	@Override
	public void onResume() {
		super.onResume();
		// An empty user id means logged out. The logout handler below writes "" to this key, which
		// hides the exit button on the next resume.
		if (preferences.getString(BaseParam.QIAN_SHAREDPREFERENCES_USER_USERID, "").equals("") || preferences.getString(BaseParam.QIAN_SHAREDPREFERENCES_USER_USERID, "") == null) {
			user_exit.setVisibility(Button.GONE); //未登录时隐藏退出按钮
		} else {
			user_exit.setVisibility(Button.VISIBLE);
		}
		/** umeng 页面调用 */
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		/** umeng 页面调用 */
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}

	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		/** 消息公告 */
		myIntentFilter.addAction("消息公告");
		
		// 注册广播
		registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	public void intView() {
		findViewById(R.id.actionbar_side_left).setVisibility(View.GONE); //去掉返回按钮
		findViewById(R.id.more_active).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(context, MoreActiveAct.class));
			}
		});

		more_messagere_btn = (ImageView) findViewById(R.id.more_messagere_btn);
		// preferences is assigned here and nowhere earlier. onResume() depends on this having run.
		preferences = getSharedPreferences(BaseParam.QIAN_SHAREDPREFERENCES_USER, Context.MODE_PRIVATE);
		latestDate = preferences.getString(BaseParam.QIAN_SHAREDPREFERENCES_USER_LATESTDATE_XIAOXI, "");
		// The marker is hidden only when the stored read date matches the latest one the
		// application holds.
		if (myApp.latestDate.equals(latestDate)) {
			more_messagere_btn.setVisibility(ImageView.GONE);
		} else {
			more_messagere_btn.setVisibility(ImageView.VISIBLE);
		}
		findViewById(R.id.more_about).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(MoreAct.this, WebViewAct.class);
				intent.putExtra("web_url", BaseParam.URL_QIAN_WEB + "/" + "forward.html?returnUrl=aboutus"); //关于我们
				intent.putExtra("title", "我们是谁");
				startActivity(intent);
			}
		});
		findViewById(R.id.more_message).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
					// Storing myApp.latestDate marks all current messages as read. The "0"
					// broadcast then hides the marker in every registered receiver, this screen
					// included.
					preferences = context.getSharedPreferences(BaseParam.QIAN_SHAREDPREFERENCES_USER,
							Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = preferences.edit();
					editor.putString(
							BaseParam.QIAN_SHAREDPREFERENCES_USER_LATESTDATE_XIAOXI,
							myApp.latestDate);
					editor.commit();
					Intent mIntent = new Intent("消息公告");
					mIntent.putExtra("latestDate", "0");
					sendBroadcast(mIntent);
					Intent intent = new Intent(context,
							MoreAnnouncementAct.class);
					startActivity(intent);
			}
				
		});
		findViewById(R.id.more_help).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(MoreAct.this, WebViewAct.class);
				intent.putExtra("web_url", BaseParam.URL_QIAN_WEB + "/" + "api/common/help.html"); //帮助
				intent.putExtra("title", "帮助中心");
				startActivity(intent);
			}
		});


		/** 分享 */
		more_share = (RelativeLayout) findViewById(R.id.more_share);
		more_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SharePopupWindow.start(MoreAct.this, true, "2", "");
			}
		});
		/**版本更新*/
		more_update=(RelativeLayout) findViewById(R.id.more_update);
		tv_updata = (TextView) findViewById(R.id.tv_updata);
		//取消自动检查更新,点击手动检查更新
		UmengUpdateAgent.setUpdateAutoPopup(false);
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {

            @Override
            public void onUpdateReturned(int updateStatus,UpdateResponse updateInfo) {
                // Status 0 means an update exists and 1 means none. Any other status leaves
                // isUpdata as it was, so the label reflects the last known result.
                switch (updateStatus) {
                case 0: // has update
                	isUpdata=true;
                    break;
                case 1: // has no update
                	isUpdata=false;
               
                    break;
                default:
                    break;
                }
                if (isUpdata) {
                	tv_updata.setText("有版本更新");
				}
                else {
                	tv_updata.setText(getVersionName());
				}
            }
        });
		UmengUpdateAgent.update(this);
		more_update.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The item is disabled before the countdown starts. It becomes clickable again
				// only when setLavetime() sees time reach 0.
				more_update.setClickable(false);
				// The isTimerRun guard stops a second Timer from being started while one is still
				// counting down.
				if (!isTimerRun) {
					runTimer();
				}
				if (isUpdata) {
					//有版本更新
					UmengUpdateAgent.setUpdateAutoPopup(true);
					UmengUpdateAgent.update(context);
				}
				else {
					//没有版本更新
					Toast.makeText(context, "当前是最新版本", Toast.LENGTH_LONG).show();
				}
			}
		});
		/**版本更新结束*/
		/** 意见建议 */
		more_suggestion = (RelativeLayout) findViewById(R.id.more_suggestion);
		more_suggestion.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MoreAct.this, MoreSuggestAct.class));
			}
		});
		/** 电话 */
		more_phone = (RelativeLayout) findViewById(R.id.more_phone);
		more_phone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MoreAct.this, SelectPicPopupWindow.class));
			}
		});
		/** 退出 */
		user_exit = (Button) findViewById(R.id.user_exit);
		user_exit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing these keys to "" is what the rest of this screen treats as logged out.
				SharedPreferences sp = getSharedPreferences(BaseParam.QIAN_SHAREDPREFERENCES_USER, MODE_PRIVATE);
				SharedPreferences.Editor editor = sp.edit();
				editor.putString(BaseParam.QIAN_SHAREDPREFERENCES_USER_EXPIRES, "");
				editor.putString(BaseParam.QIAN_SHAREDPREFERENCES_USER_OAUTHTOKEN, "");
				editor.putString(BaseParam.QIAN_SHAREDPREFERENCES_USER_REALSTATUS, "");
				editor.putString(BaseParam.QIAN_SHAREDPREFERENCES_USER_PHONESTATUS, "");
				editor.putString(BaseParam.QIAN_SHAREDPREFERENCES_USER_EMAILSTATUS, "");
				editor.putString(BaseParam.QIAN_SHAREDPREFERENCES_USER_REFRESHTOKEN, "");
				editor.putString(BaseParam.QIAN_SHAREDPREFERENCES_USER_BANKSTATUS, "");
				editor.putString(BaseParam.QIAN_SHAREDPREFERENCES_USER_PAYPWDFLAG, "");
				editor.putString(BaseParam.QIAN_SHAREDPREFERENCES_USER_USERID, "");// 用户账号
				editor.putString(BaseParam.QIAN_SHAREDPREFERENCES_USER_REALNAME, "");// 真实姓名
				editor.commit();
				// 返回首页
				myApp.tabHostId = 0;
				myApp.tabHost.setCurrentTab(myApp.tabHostId);
			}
		});
	}
	
	/**
	 * 获取当前版本号名称
	 * @return
	 */
	private String getVersionName() {
		// Returns "" if the package lookup fails, so the label is then blank.
		String version = "";
		try {
			PackageManager packageManager = getPackageManager();
			PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
			version = "当前版本号：" + packInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}
	private void toastShow(String value) {
		if (sharedToast == null) {
			sharedToast = new Toast(this);
			sharedToast.setDuration(Toast.LENGTH_SHORT);
			LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(R.layout.toast, null);
			TextView textView = (TextView) view.findViewById(R.id.toast_txt);
			textView.setText(value);
			sharedToast.setView(view);
			sharedToast.show();
		} else {
			TextView textView = (TextView) sharedToast.getView().findViewById(
					R.id.toast_txt);
			textView.setText(value);
			sharedToast.show();
		}
	}
	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		String result;
		// Maps the share result code to a message. Any code not listed falls through to the
		// generic error text.
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			result = "发送成功";
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			result = "取消";
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			result = "发送失败";
			break;
		default:
			result = "出现异常";
			break;
		}
		Toast.makeText(this, result, Toast.LENGTH_LONG).show();
	}

	@Override
	public void dialogShow(String value1, String value2) {
	}
	
	//定时器
	private void runTimer() {
		timer = new Timer();
		isTimerRun = true;
		time=5;
		setLavetime(time);
		timer.schedule(new TimerTask() {
			public void run() {
				// time counts down on the main thread, in the handler, so each tick is seen once
				iniTime.sendEmptyMessage(0);
			}
		}, 1000, 1000); // 1秒后调用定时器，然后每隔一秒调用一次
	}
	private void setLavetime(int time) {
		
		// While time is above zero the item stays disabled. At 0 the timer is cancelled and
		// cleared, and isTimerRun is reset so a later click can start a new countdown.
		if (time != 0) {
			more_update.setClickable(false);
		} else {
			timer.cancel();
			timer = null;
			isTimerRun = false;
			more_update.setClickable(true);
		}
	}
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mBroadcastReceiver);
		// Cancelling here stops further ticks from posting to the handler after the activity is
		// destroyed.
		if (timer!=null) {
			timer.cancel();
			timer=null;
		}
		
	}
	
}
