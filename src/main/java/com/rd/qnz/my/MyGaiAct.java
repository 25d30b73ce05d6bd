/*
 * Shows the signed-in user's asset summary screen: balances, yesterday's and accumulated income,
 * the latest investment and repayment, and a slide-in panel of invested amounts. Each server call
 * is built the same way: two parallel key/value lists are filled, a signature is computed over the
 * same key=value pairs, and a worker thread is started that posts its result back to MyHandler.
 * MyHandler runs on the UI thread, fills the views from the account result, and may then request
 * and show a one-off notice dialog. A missing or rejected token sends the user to the login screen
 * and switches the shared tab host back to tab 0. The panel toggle, onPause and MyCount share the
 * panel-showing flag and the clickable state of the row buttons.
 */
package com.rd.qnz.my;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.BitmapUtils;
import com.rd.qnz.R;
import com.rd.qnz.WebBannerViewAct;
import com.rd.qnz.WebViewAct;
import com.rd.qnz.custom.APIModel;
import com.rd.qnz.custom.KeyBackStopActivity;
import com.rd.qnz.custom.MyApplication;
import com.rd.qnz.custom.Profile;
import com.rd.qnz.homepage.AccountBalanceActivity;
import com.rd.qnz.homepage.BaoBaoOutActivity;
import com.rd.qnz.homepage.RedpackageAndAwardActivity;
import com.rd.qnz.login.LoginGaiAct;
import com.rd.qnz.popup.CustomProgressDialog;
import com.rd.qnz.popup.GetDialog;
import com.rd.qnz.tools.AppTool;
import com.rd.qnz.tools.BaseParam;
import com.rd.qnz.tools.Check;
import com.rd.qnz.tools.Utils;
import com.rd.qnz.tools.webservice.JsonRequeatThreadProductMy;
import com.rd.qnz.tools.webservice.JsonRequeatThreadPublishUserNotice;
import com.rd.qnz.tools.webservice.JsonRequeatThreadUpdateUserNoticeRead;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 我的钱袋
 * @ClassName: MyGaiAct
 */
@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class MyGaiAct extends KeyBackStopActivity {
    /**
     * Page name reported to the analytics page start and end calls in onResume and onPause.
     */
    private static final String TAG = "我的钱袋";
    /**
     * 账户余额
     */
    private TextView myAccountBalance;
    private TextView my_useMoney;
    /**
     * 昨日收益
     */
    private TextView my_day_money;
    /**
     * 累计收益
     */
    private TextView my_count_money;
    /**
     * 红包个数
     */
    private TextView redpacket_count;
    /**
     * Request keys, paired by index with value; both lists are replaced by initArray before each
     * request is built.
     */
    private ArrayList<String> param = null;
    private ArrayList<String> value = null;
    /**
     * 请求
     */
    private MyHandler myHandler;
    private Context context;
    private MyApplication myApp;
    /**
     * message
     */
    private Toast toast;
    /**
     * 进度框
     */
    private CustomProgressDialog progressDialog = null;
    /**
     * 提示框
     */
    private GetDialog dia;
    APIModel apiModel = new APIModel();
    /**
     * Real-name status read from SharedPreferences; "1" hides the safety icon and its text, any
     * other value (including the default "") shows them.
     */
    private String realStatus = "";
    /**
     * True while the use-money panel is visible; toggleUseMoneyPop flips it and onPause clears it.
     */
    private boolean mIsShowingUserMoneyPop;

    /**
     * 实名认证图片状态
     */
    ImageView safe_img;
    /** 底板 */
    private LinearLayout alpha_lin;
    /** 标题 */
    private TextView actionbar_side_name;

    private Dialog dialog = null;

    /** 活动图片 */
    private ImageView mRedpackageRightImage;

    private boolean isDian = true;

    private RelativeLayout my_bank_btn;
    private RelativeLayout my_management_btn;
    // 红包按钮
    private RelativeLayout my_redpackets_btn;
    private RelativeLayout my_useMoney_btn;
    // 投资按钮
    private RelativeLayout tender_btn;
    // 回款按钮
    private RelativeLayout repay_btn;
    // 投资金额
    private TextView my_tenderAccount;
    // 投资时间
    private TextView my_tenderTime;
    // 回款金额
    private TextView my_repayAccount;
    // 回款时间
    private TextView my_repayTime;
    private TextView mBaoBaoZaiTou;
    private TextView mBaoBaoLeiJi;
    private TextView mDingqiZaiTou;
    private TextView mDingqiDaiDaoZhang;

    private String tender;
    private String repay;
    /**
     * Id of the notice last shown by MyHandler, sent by startDataRequestUpdateUserNoticeRead when
     * the notice is dismissed.
     */
    private String noticeid;

    private TextView my_usemoney_zb_title;
    private LinearLayout my_usemoney_zb_lin;
    private ImageView enter2_btn;
    private RelativeLayout my_usemoney_zb_btn;

    private PullToRefreshScrollView my_scroll;
    RelativeLayout my_usemoney_pop;
    private RelativeLayout my_usemoney_zc_btn;
    private double investingWaitInterest;
    /**
     * Fixed-term capital truncated to a whole number, e.g. "1500.75" is stored as 1500.
     */
    private int investingCapital;
    private double balance;
    private String useMoney;

    private TextView mMyBaobaoBtn;
    /**
     * Latest-date value from the last successful account response; the red-packet click saves it
     * so the next load can compare against it.
     */
    private String latestDate;

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
        enter2_btn.setImageResource(R.drawable.enter2_down);
        if (mIsShowingUserMoneyPop) {
            mIsShowingUserMoneyPop = false;
            my_usemoney_pop.setVisibility(View.GONE);
        }
        my_bank_btn.setClickable(true);
        my_management_btn.setClickable(true);
        my_redpackets_btn.setClickable(true);
        tender_btn.setClickable(true);
        repay_btn.setClickable(true);
    }

    /**
     * Masks characters 3 to 6 of the phone string, e.g. "abcdefghijk" becomes "abc****hijk"; the
     * string must have at least 7 characters, and it is only called when the length is above 10.
     */
    private static String replaceChar(String temp) {
        // 隐藏手机号中间四位
        return temp.substring(0, 3) + "****" + temp.substring(7);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myhome_gai);
        dia = new GetDialog();
        myApp = (MyApplication) getApplication();
        myHandler = new MyHandler();
        context = this;
        SharedPreferences preferences = getSharedPreferences(BaseParam.QIAN_SHAREDPREFERENCES_USER, Context.MODE_PRIVATE);
        realStatus = preferences.getString(BaseParam.QIAN_SHAREDPREFERENCES_USER_REALSTATUS, "");
        if (Profile.getoAutoToken() == null || Profile.getoAutoToken().equals("")) {
            startActivity(new Intent(this, LoginGaiAct.class));
            myApp.tabHostId = 0;
            myApp.tabHost.setCurrentTab(myApp.tabHostId);
        }
        initBar();
        intView();
        startDataRequest();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SharedPreferences preferences = getSharedPreferences(BaseParam.QIAN_SHAREDPREFERENCES_USER, Context.MODE_PRIVATE);
        realStatus = preferences.getString(BaseParam.QIAN_SHAREDPREFERENCES_USER_REALSTATUS, "");
        if(realStatus.equals("1")){
            safe_img.setVisibility(View.GONE);
            findViewById(R.id.safe_txt).setVisibility(View.GONE);
        }else{
            safe_img.setVisibility(View.VISIBLE);
            findViewById(R.id.safe_txt).setVisibility(View.VISIBLE);
        }
        if (Profile.getoAutoToken() != null && !Profile.getoAutoToken().equals("")) {
            myApp.tabHostId = 2;
            startDataRequest();
        } else {
            myApp.tabHostId = 0;
        }
        myApp.tabHost.setCurrentTab(myApp.tabHostId);
        AppTool.getUserStatusInfoRequest();
    }

    /**
     * 初始化actionbar
     */
    @SuppressLint("NewApi")
    private void initBar() {

        TextView actionbar_side_left_iconfont = (TextView) findViewById(R.id.actionbar_side_left_iconfont);
        actionbar_side_left_iconfont.setVisibility(View.GONE);
        TextView actionbar_side_left = (TextView) findViewById(R.id.actionbar_side_left);
        actionbar_side_left.setVisibility(View.GONE);
        actionbar_side_name = (TextView) findViewById(R.id.actionbar_side_name);
        actionbar_side_name.setVisibility(View.VISIBLE);
        actionbar_side_name.setText("");
        LinearLayout actionbar_side_right_linear = (LinearLayout) findViewById(R.id.actionbar_side_right_linear);
        actionbar_side_right_linear.setVisibility(View.GONE);
        TextView actionbar_side_right_text = (TextView) findViewById(R.id.actionbar_side_right_text);
        actionbar_side_right_text.setVisibility(View.GONE);
    }

    /**
     * 初始化view
     */
    public void intView() {
        safe_img = (ImageView) findViewById(R.id.safe_img);
        alpha_lin=(LinearLayout) findViewById(R.id.alpha_lin);
        if(realStatus.equals("1")){
            safe_img.setVisibility(View.GONE);
            findViewById(R.id.safe_txt).setVisibility(View.GONE);
        }else{
            safe_img.setVisibility(View.VISIBLE);
            findViewById(R.id.safe_txt).setVisibility(View.VISIBLE);
        }
        my_useMoney_btn = (RelativeLayout) findViewById(R.id.my_useMoney_btn);
        myAccountBalance = (TextView) findViewById(R.id.my_account_balance);
        my_useMoney = (TextView) findViewById(R.id.my_useMoney);
        my_day_money = (TextView) findViewById(R.id.my_day_money);
        my_count_money = (TextView) findViewById(R.id.my_count_money);
        mRedpackageRightImage = (ImageView) findViewById(R.id.redpackage_right_image);
        tender_btn = (RelativeLayout) findViewById(R.id.tender_btn);
        repay_btn = (RelativeLayout) findViewById(R.id.repay_btn);
        my_tenderAccount = (TextView) findViewById(R.id.my_tenderAccount);
        my_tenderTime = (TextView) findViewById(R.id.my_tenderTime);
        my_repayAccount = (TextView) findViewById(R.id.my_repayAccount);
        my_repayTime = (TextView) findViewById(R.id.my_repayTime);
        redpacket_count = (TextView) findViewById(R.id.redpacket_count);
        // 昨日收益
        my_day_money.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoTodayMoneyActivity();
            }
        });

        my_bank_btn = (RelativeLayout) findViewById(R.id.my_bank_btn);
        my_bank_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the account balance screen directly; unlike the management button, no
                // network check is done first.
                AccountBalanceActivity.start(context);
            }
        });
        // 我的投资管理按钮
        my_management_btn = (RelativeLayout) findViewById(R.id.my_management_btn);
        my_management_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (Check.hasInternet(MyGaiAct.this)) {
                    startActivity(new Intent(MyGaiAct.this,ManagementSafeGaiAct.class));
                } else {
                    Toast.makeText(MyGaiAct.this, "请检查网络连接是否正常", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // 红包按钮
        my_redpackets_btn = (RelativeLayout) findViewById(R.id.my_redpackets_btn);
        my_redpackets_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Saves "0" under the red flag and stores the current latestDate. On the next load
                // the stored date matches, so MyHandler takes the branch that hides the red-packet
                // count.
                SharedPreferences sp = context.getSharedPreferences(BaseParam.QIAN_SHAREDPREFERENCES_USER, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putString(BaseParam.QIAN_SHAREDPREFERENCES_USER_ISRED, "0");
                editor.putString(BaseParam.QIAN_SHAREDPREFERENCES_USER_LATESTDATE, latestDate);
                editor.commit();
                RedpackageAndAwardActivity.start(MyGaiAct.this);
            }
        });
        // 我的投资查看
        tender_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                    // The records list is told by the boolean isFlag extra which list to show:
                    // true here for investments, false below for repayments.
                    Intent intent = new Intent(MyGaiAct.this, MyTenderRecordListGaiAct.class);
                    intent.putExtra("isFlag", true);
                    startActivity(intent);

            }
        });
        // 我的回款查看
        repay_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                    Intent intent = new Intent(MyGaiAct.this, MyTenderRecordListGaiAct.class);
                    intent.putExtra("isFlag", false);
                    startActivity(intent);
            }
        });
        my_usemoney_pop = (RelativeLayout) findViewById(R.id.my_usemoney_pop);
        my_useMoney_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (Check.hasInternet(MyGaiAct.this)) {
                    // The panel only toggles when a connection is present; otherwise a short
                    // network toast is shown.
                    toggleUseMoneyPop();
                } else {
                    Toast.makeText(MyGaiAct.this, "请检查网络连接是否正常", Toast.LENGTH_SHORT).show();
                }
            }
        });

        my_scroll = (PullToRefreshScrollView) findViewById(R.id.my_scroll);
        // Only pull-down refresh is enabled. The pull-down handler sets the loading icon and
        // labels and then reloads the account data; MyHandler ends the refresh when a result
        // arrives.
        my_scroll.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
        my_scroll.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                refreshView.getLoadingLayoutProxy().setLoadingDrawable(
                        MyGaiAct.this.getResources().getDrawable(R.drawable.default_ptr_rotate));
                refreshView.getLoadingLayoutProxy().setPullLabel("释放财运刷新");
                refreshView.getLoadingLayoutProxy().setRefreshingLabel("财运刷新中...");
                refreshView.getLoadingLayoutProxy().setReleaseLabel("释放财运刷新");
                startDataRequest();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Clears the icon and every label and ends the refresh at once, without sending a
                // request.
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("  ");
                refreshView.getLoadingLayoutProxy().setLoadingDrawable(null);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("");
                refreshView.getLoadingLayoutProxy().setPullLabel("");
                refreshView.getLoadingLayoutProxy().setRefreshingLabel("");
                refreshView.getLoadingLayoutProxy().setReleaseLabel("");
                my_scroll.onRefreshComplete();
            }
        });


        mBaoBaoZaiTou = (TextView) findViewById(R.id.my_baobao_zaitou);
        mBaoBaoLeiJi = (TextView) findViewById(R.id.my_baobao_leiji);
        mDingqiZaiTou = (TextView) findViewById(R.id.my_dingqi_zaitou);
        mDingqiDaiDaoZhang = (TextView) findViewById(R.id.my_dingqi_daidaozhang);
        mMyBaobaoBtn = (TextView) findViewById(R.id.my_baobao_btn);

        my_usemoney_zb_title = (TextView) findViewById(R.id.my_usemoney_zb_title);
        my_usemoney_zb_lin = (LinearLayout) findViewById(R.id.my_usemoney_zb_lin);
        enter2_btn = (ImageView) findViewById(R.id.enter2_btn);
        my_usemoney_zc_btn = (RelativeLayout) findViewById(R.id.my_usemoney_zc_btn);
        my_usemoney_zc_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
        // The fixed-term entry and the panel's fixed-term button both open the records list with
        // isFlag false, the same as the repayment row.
        findViewById(R.id.my_dingqi_licai).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyGaiAct.this, MyTenderRecordListGaiAct.class);
                intent.putExtra("isFlag", false);
                startActivity(intent);
            }
        });
        my_usemoney_zb_btn = (RelativeLayout) findViewById(R.id.my_usemoney_zb_btn);
        my_usemoney_zb_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyGaiAct.this, MyTenderRecordListGaiAct.class);
                intent.putExtra("isFlag", false);
                startActivity(intent);
            }
        });
        // 宝宝：未实名认证则进入实名认证页面，未设置支付密码则进入设置支付密码页面，否则进入宝宝转出
        mMyBaobaoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: real-name status "0" wins over pay-password status "0".
                // Only when neither is "0" is the baobao amount from the last account load passed
                // on; it is "" before any successful load.
                if (TextUtils.equals(Profile.getUserRealNameStatus(), "0")) {
                    NewRealAct.start(MyGaiAct.this);
                } else if (TextUtils.equals(Profile.getUserPayPassWordStatus(), "0")) {
                    Intent intent = new Intent(MyGaiAct.this, ForgetPasswordAct.class);
                    startActivity(intent);
                }else{
                    BaoBaoOutActivity.start(MyGaiAct.this, mBaoBaoZaiTouValue);
                }
            }
        });
    }

    /**
     * 动画效果
     */
    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void toggleUseMoneyPop() {

        Animation animation;
        if (!mIsShowingUserMoneyPop) {
            if (my_usemoney_pop != null) {
                animation = AnimationUtils.loadAnimation(this, R.anim.popup_in);

                my_usemoney_pop.startAnimation(animation);
                my_usemoney_pop.setVisibility(View.VISIBLE);
                mIsShowingUserMoneyPop = true;
            }
            // 画面不可点击
            my_bank_btn.setClickable(false);
            my_management_btn.setClickable(false);
            my_redpackets_btn.setClickable(false);
            tender_btn.setClickable(false);
            repay_btn.setClickable(false);
            enter2_btn.setImageResource(R.drawable.enter2_up);
            my_usemoney_zb_title.setVisibility(View.VISIBLE);
            my_usemoney_zb_lin.setVisibility(View.GONE);
        } else {
            if (my_usemoney_pop != null) {
                animation = AnimationUtils.loadAnimation(this, R.anim.popup_out);

                my_usemoney_pop.startAnimation(animation);
                my_usemoney_pop.setVisibility(View.GONE);
                mIsShowingUserMoneyPop = false;
            }
            // 画面可点击
            my_bank_btn.setClickable(true);
            my_management_btn.setClickable(true);
            my_redpackets_btn.setClickable(true);
            tender_btn.setClickable(true);
            repay_btn.setClickable(true);
            enter2_btn.setImageResource(R.drawable.enter2_down);
            Animation mAnimation =
                    AnimationUtils.loadAnimation(MyGaiAct.this, R.anim.popup_alpha_in);
            mAnimation.setDuration(500);
            alpha_lin.startAnimation(mAnimation);

            // Keeps the toggle button unclickable for 700 ms (ticks every 100 ms), which covers
            // the 500 ms fade, so the panel cannot be reopened while it is still animating.
            MyCount mc = new MyCount(700, 100);
            mc.start();
        }
    }

    /**
     * 请求我的资产
     */
    private void startDataRequest() {
        // Sends token, app id, service "myAccount", sign type and sign, in that order and paired
        // by index. The sign is computed over the same four key=value pairs, without the sign
        // itself. MyHandler reads the reply under the QIAN_REQUEAT_MY key.
        if (Check.hasInternet(this)) {
            initArray();
            param.add(BaseParam.QIAN_SHAREDPREFERENCES_USER_OAUTHTOKEN);
            value.add(Profile.getoAutoToken());

            param.add(BaseParam.URL_QIAN_API_APPID);
            value.add(MyApplication.appId);

            param.add(BaseParam.URL_QIAN_API_SERVICE);
            value.add("myAccount");

            param.add(BaseParam.URL_QIAN_API_SIGNTYPE);
            value.add(myApp.signType);
            String[] array =
                    {BaseParam.QIAN_SHAREDPREFERENCES_USER_OAUTHTOKEN + "=" + Profile.getoAutoToken(),
                        BaseParam.URL_QIAN_API_APPID + "=" + MyApplication.appId,
                        BaseParam.URL_QIAN_API_SERVICE + "=" + "myAccount",
                        BaseParam.URL_QIAN_API_SIGNTYPE + "=" + myApp.signType,};
            // The value returned by apiModel.sortStringArray over the pairs becomes the sign
            // parameter, appended last.
            String sign = apiModel.sortStringArray(array);

            param.add(BaseParam.URL_QIAN_API_SIGN);
            value.add(sign);
            new Thread(new JsonRequeatThreadProductMy(this, myApp, myHandler, param, value)).start();
        } else {
            Toast.makeText(MyGaiAct.this, "请检查网络连接是否正常", Toast.LENGTH_SHORT).show();
        }

    }


    /**
     * 请求公告
     */
    private void startDataRequestPublishUserNotice() {
        // Same layout as the account request, with service "publishUserNotice". It is only started
        // from MyHandler after a successful account load while the application flag isMyGongGao is
        // set.
        if (Check.hasInternet(this)) {
            initArray();
            param.add(BaseParam.QIAN_SHAREDPREFERENCES_USER_OAUTHTOKEN);
            value.add(Profile.getoAutoToken());

            param.add(BaseParam.URL_QIAN_API_APPID);
            value.add(MyApplication.appId);

            param.add(BaseParam.URL_QIAN_API_SERVICE);
            value.add("publishUserNotice");

            param.add(BaseParam.URL_QIAN_API_SIGNTYPE);
            value.add(myApp.signType);
            String[] array =
                    {BaseParam.QIAN_SHAREDPREFERENCES_USER_OAUTHTOKEN + "=" + Profile.getoAutoToken(),
                        BaseParam.URL_QIAN_API_APPID + "=" + MyApplication.appId,
                        BaseParam.URL_QIAN_API_SERVICE + "=" + "publishUserNotice",
                        BaseParam.URL_QIAN_API_SIGNTYPE + "=" + myApp.signType,};
            String sign = apiModel.sortStringArray(array);

            param.add(BaseParam.URL_QIAN_API_SIGN);
            value.add(sign);

            new Thread(new JsonRequeatThreadPublishUserNotice(this, myApp, myHandler, param, value)).start();
        } else {
            Toast.makeText(MyGaiAct.this, "请检查网络连接是否正常", Toast.LENGTH_SHORT).show();
        }

    }


    /**
     * 修改公告为已读
     */
    private void startDataRequestUpdateUserNoticeRead() {
        if (Check.hasInternet(this)) {
            initArray();
            // The notice id comes first in both the list and the signed pairs. It must already
            // hold the id saved by MyHandler when the notice dialog was built.
            param.add(BaseParam.QIAN_MY_NOTICEID);
            value.add(noticeid);
            param.add(BaseParam.QIAN_SHAREDPREFERENCES_USER_OAUTHTOKEN);
            value.add(Profile.getoAutoToken());

            param.add(BaseParam.URL_QIAN_API_APPID);
            value.add(MyApplication.appId);

            param.add(BaseParam.URL_QIAN_API_SERVICE);
            value.add("updateUserNoticeRead");

            param.add(BaseParam.URL_QIAN_API_SIGNTYPE);
            value.add(myApp.signType);
            String[] array =
                    {BaseParam.QIAN_MY_NOTICEID + "=" + noticeid,
                        BaseParam.QIAN_SHAREDPREFERENCES_USER_OAUTHTOKEN + "=" + Profile.getoAutoToken(),
                        BaseParam.URL_QIAN_API_APPID + "=" + MyApplication.appId,
                        BaseParam.URL_QIAN_API_SERVICE + "=" + "updateUserNoticeRead",
                        BaseParam.URL_QIAN_API_SIGNTYPE + "=" + myApp.signType,};
            String sign = apiModel.sortStringArray(array);

            param.add(BaseParam.URL_QIAN_API_SIGN);
            value.add(sign);

            new Thread(new JsonRequeatThreadUpdateUserNoticeRead(this, myApp, myHandler, param, value)).start();
        } else {
            Toast.makeText(MyGaiAct.this, "请检查网络连接是否正常", Toast.LENGTH_SHORT).show();
        }

    }


    /**
     * 跳转到昨日收益页面
     */
    private void gotoTodayMoneyActivity() {
        // Opens the yesterday-income page in the web view with a fully signed URL rather than
        // calling the API from here.
        WebViewAct.start(this, "昨日收益", getTodayMoneyUrl());
    }

    /**
     * 返回昨日收益的接口
     *
     * @return
     */
    private String getTodayMoneyUrl() {
        StringBuffer todayMoneyWebUrl = new StringBuffer();
        MyApplication myApp = MyApplication.getInstance();

        SharedPreferences preferences = getSharedPreferences(BaseParam.QIAN_SHAREDPREFERENCES_USER, Context.MODE_PRIVATE);
        String oauthToken = preferences.getString(BaseParam.QIAN_SHAREDPREFERENCES_USER_OAUTHTOKEN, "");
        APIModel apiModel = new APIModel();
        ArrayList<String> param = new ArrayList<String>();
        ArrayList<String> value = new ArrayList<String>();
        param.add(BaseParam.QIAN_SHAREDPREFERENCES_USER_OAUTHTOKEN);
        value.add(oauthToken);

        param.add(BaseParam.URL_QIAN_API_APPID);
        value.add(MyApplication.appId);

        param.add(BaseParam.URL_QIAN_API_SERVICE);
        value.add("yesterdayInterest");

        param.add(BaseParam.URL_QIAN_API_SIGNTYPE);
        value.add(myApp.signType);
        String[] array =
                {BaseParam.QIAN_SHAREDPREFERENCES_USER_OAUTHTOKEN + "=" + oauthToken,
                    BaseParam.URL_QIAN_API_APPID + "=" + MyApplication.appId,
                    BaseParam.URL_QIAN_API_SERVICE + "=" + "yesterdayInterest",
                    BaseParam.URL_QIAN_API_SIGNTYPE + "=" + myApp.signType};
        String sign = apiModel.sortStringArray(array);
        param.add(BaseParam.URL_QIAN_API_SIGN);
        // The pairs are appended in the same order in which they were signed, so the sign matches
        // the query string.
        todayMoneyWebUrl.append(BaseParam.URL_QIAN_TODAY_MONEY + "?");
        for (int i = 0; i < array.length; i++) {
            todayMoneyWebUrl.append(array[i]).append("&");
        }
        todayMoneyWebUrl.append(BaseParam.URL_QIAN_API_SIGN + "=" + sign);
        return todayMoneyWebUrl.toString();
    }

    /**
     * 初始化数组
     */
    private void initArray() {
        // New lists are created instead of clearing the old ones. A worker thread started by an
        // earlier request keeps its own list objects, so building the next request cannot change
        // them.
        param = new ArrayList<String>();
        value = new ArrayList<String>();

        System.gc();
    }

    /**
     * 显示toast
     * @param value
     */
    private void toastShow(String value) {
        // The first call inflates the custom toast layout and keeps the Toast. Later calls only
        // change the text on the existing view and show it again.
        if (toast == null) {
            toast = new Toast(this);
            toast.setDuration(Toast.LENGTH_SHORT);

            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View toastView = inflater.inflate(R.layout.toast, null);
            TextView toast_txt = (TextView) toastView.findViewById(R.id.toast_txt);
            toast_txt.setText(value);
            toast.setView(toastView);
            toast.show();
        } else {
            TextView toast_txt = (TextView) toast.getView().findViewById(R.id.toast_txt);
            toast_txt.setText(value);
            toast.show();
        }
    }

    /**
     * 移动动画倒计时
     * @ClassName: MyCount
     */
    class MyCount extends CountDownTimer {
        /**
         * Used by toggleUseMoneyPop with a 700 ms duration and 100 ms ticks.
         */
        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // 画面可点击
            my_useMoney_btn.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // 画面不可点击
            my_useMoney_btn.setClickable(false);
        }
    }

    /**
     * 请求handler
     * @ClassName: MyHandler
     */
    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            Bundle b = msg.getData();
            ArrayList<Parcelable> myAccount = b.getParcelableArrayList(BaseParam.QIAN_REQUEAT_MY);// 取得我的资产信息
            //	公告
            ArrayList<Parcelable> publishUserNotice = b
                    .getParcelableArrayList(BaseParam.QIAN_REQUEAT_PUBLISHUSERNOTICE);

            // Any progress dialog that is still showing is dismissed before the views are updated.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (publishUserNotice != null) {
                // The notice payload is a list whose first element is itself a list of maps; only
                // the first map is read.
                List<Map<String, String>> noticeList = (List<Map<String, String>>) publishUserNotice.get(0);
                Map<String, String> map = noticeList.get(0);
                String resultCode = map.get("resultCode");
                Log.d("resultCode值", resultCode);
                final String type = map.get("type");
                final String url = map.get("url");
                final String title = map.get("title");
                // A dialog is shown only for resultCode "1". The notice id is kept so either
                // button can mark this notice as read.
                if (resultCode.equals("1")) {
                    noticeid = map.get(BaseParam.QIAN_MY_NOTICEID);
                    dialog = new Dialog(MyGaiAct.this, R.style.dialog_kuang);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.my_dialog_notice);
                    TextView notice_message = (TextView) dialog.findViewById(R.id.notice_message);
                    TextView notice_title = (TextView) dialog.findViewById(R.id.notice_title);
                    notice_title.setText(map.get(BaseParam.QIAN_MY_TITLE));
                    notice_message.setText(map.get(BaseParam.QIAN_MY_CONTENT));
                    Button confirm = (Button) dialog.findViewById(R.id.confirm);
                    ImageView cancelBtn = (ImageView) dialog.findViewById(R.id.notify_right_cancel_btn);
                    // 点击确认按钮关闭弹出框
                    confirm.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Type "0" opens the repayment records and does not send the read
                            // update. Any other type opens the web page when url is non-empty, and
                            // always marks the notice read.
                            if ("0".equals(type)) {
                                Intent intent = new Intent(MyGaiAct.this, MyTenderRecordListGaiAct.class);
                                intent.putExtra("isFlag", false);
                                startActivity(intent);
                            } else {
                                if (!"".equals(url) && url != null) {
                                    Intent intent = new Intent(context, WebBannerViewAct.class);
                                    intent.putExtra("web_url", url);
                                    intent.putExtra("title", title);
                                    startActivity(intent);
                                }
                                startDataRequestUpdateUserNoticeRead();
                            }
                            dialog.dismiss();
                        }
                    });
                    // Closing with the cancel icon marks the notice read without opening anything.
                    cancelBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startDataRequestUpdateUserNoticeRead();
                            dialog.dismiss();
                        }

                    });
                    dialog.show();
                }

            }
            if (myAccount != null) {
                // Only the first map of the account payload is read, and resultCode "1" means
                // success.
                Map<String, String> map = (Map<String, String>) myAccount.get(0);
                String resultCode = map.get("resultCode");
                Log.d("resultCode值", resultCode);
                if (resultCode.equals("1")) {
                    // After a successful load, a need-pop status of "1" opens the bank-card setup
                    // screen on top of this one.
                    if (TextUtils.equals(Profile.getUserNeedPopStatus(), "1")) {
                        SettingOneBankcardActivity.start(MyGaiAct.this);
                    }
                    SharedPreferences sp = context.getSharedPreferences(BaseParam.QIAN_SHAREDPREFERENCES_USER, Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sp.edit();

                    latestDate = map.get(BaseParam.QIAN_SHAREDPREFERENCES_USER_LATESTDATE);// 推送消息日期时间
                    // The red-packet count is shown only when the server's latest date differs
                    // from the saved one and the count is not 0; a matching date hides it.
                    if (!sp.getString(BaseParam.QIAN_SHAREDPREFERENCES_USER_LATESTDATE, "").equals(latestDate)) {
                        int redpacketCount = Integer.parseInt(map.get(BaseParam.QIAN_MY_REDPACKETCOUNT));
                        if (redpacketCount != 0) {
                            redpacket_count.setVisibility(View.VISIBLE);
                            redpacket_count.setText(map.get(BaseParam.QIAN_MY_REDPACKETCOUNT));// 红包个数
                        } else {// 隐藏红包数标签
                            redpacket_count.setVisibility(View.GONE);
                        }
                    } else {
                        redpacket_count.setVisibility(View.GONE);
                    }
                    //隐藏领取红包入口
                    redpacket_count.setVisibility(View.GONE);
                    editor.commit();
                    double collection = Double.parseDouble(map.get(BaseParam.QIAN_MY_COLLECTION));// 待收总额
                    balance = Double.parseDouble(map.get(BaseParam.QIAN_MY_BALANCE));// 账户余额
                    investingWaitInterest = Double.parseDouble(map.get(BaseParam.QIAN_MY_INVESTINGWAITINTEREST));// 定期代收金额
                    investingCapital = (int) Double.parseDouble(map.get(BaseParam.QIAN_MY_INVESTINGCAPITAL));// 定期投资本金
                    double advance = Double.parseDouble(map.get(BaseParam.QIAN_MY_COLLECTION));// 待收总额
                    double baobaoZaiTouValue = 0.0d;
                    if (!TextUtils.isEmpty(map.get(BaseParam.QIAN_MY_BM_TOTAL))) {
                        baobaoZaiTouValue = Double.parseDouble(map.get(BaseParam.QIAN_MY_BM_TOTAL));
                    }
                    useMoney = df.format(advance);

                    // The invested total is the truncated fixed-term capital plus the baobao total
                    // (0 when empty). For example, capital "1500.75" and total "200.5" give 1500 +
                    // 200.5, shown as "1700.50".
                    my_useMoney.setText(df.format(investingCapital + baobaoZaiTouValue));//使用宝宝再投+定期再投

                    // Through formatTwoPercentPointDouble, these fields display "0.00" when
                    // missing or empty instead of failing to parse.
                    mDingqiDaiDaoZhang.setText(formatTwoPercentPointDouble(map.get(BaseParam.QIAN_MY_INVESTING_WAIT_INTEREST)));//待到帐
                    mDingqiZaiTou.setText(formatTwoPercentPointDouble(map.get(BaseParam.QIAN_MY_INVESTING_CAPITAL)));
                    mBaoBaoZaiTou.setText(formatTwoPercentPointDouble(map.get(BaseParam.QIAN_MY_BM_TOTAL)));
                    // The raw baobao total string is kept for the baobao button, which passes it
                    // to the transfer-out screen.
                    mBaoBaoZaiTouValue = map.get(BaseParam.QIAN_MY_BM_TOTAL);
                    mBaoBaoLeiJi.setText(formatTwoPercentPointDouble(map.get(BaseParam.QIAN_MY_BM_INTEREST)));//宝宝累积

                    //活动URL
                    BitmapUtils.getInstence().display(mRedpackageRightImage,
                            Utils.getAbsoluteUrlPath(map.get(BaseParam.QIAN_MY_ACTIVITY_URL)));
                    my_count_money.setText(map.get(BaseParam.QIAN_MY_ACCUMULATEDINCOME));// 累计收益
                    // A phone value longer than 10 characters is shown masked as the title.
                    // Shorter values fall back to the saved user name, or "" if there is none.
                    if(map.get(BaseParam.QIAN_MY_PHONE).length()>10){
                        actionbar_side_name.setText(replaceChar(map.get(BaseParam.QIAN_MY_PHONE)));
                    }else{
                        actionbar_side_name.setText(sp.getString(BaseParam.QIAN_SHAREDPREFERENCES_USER_USERNAME, ""));
                    }
                    double baobaoDayMoney = 0.0d;
                    double dingqiDayMoney = 0.0d;
                    // Yesterday's income is the baobao part plus the fixed-term part, e.g. 1.2 +
                    // 3.45 shows "4.65". Both parts, and the balance text, are only set when the
                    // baobao part is non-empty; otherwise "0.00" is shown and the balance text
                    // keeps its previous value.
                    if (!TextUtils.isEmpty(map.get(BaseParam.QIAN_MY_BM_YES_INTEREST))) {
                        baobaoDayMoney = Double.parseDouble(map.get(BaseParam.QIAN_MY_BM_YES_INTEREST));
                        dingqiDayMoney = Double.parseDouble(map.get(BaseParam.QIAN_MY_TENDER_YES_INTEREST));
                        myAccountBalance.setText(df.format(Double.parseDouble(map.get(BaseParam.QIAN_MY_BALANCE))) + "元");
                    }
                    my_day_money.setText(df.format(baobaoDayMoney + dingqiDayMoney));// 昨日收益


                    tender = map.get(BaseParam.QIAN_MY_TENDERACCOUNT);
                    repay = map.get(BaseParam.QIAN_MY_REPAYACCOUNT);
                    // 投资
                    if (map.get(BaseParam.QIAN_MY_TENDERACCOUNT).trim().equals("")) {
                        my_tenderTime.setVisibility(View.GONE);
                        my_tenderAccount.setText("暂无投资");
                        my_tenderAccount.setTextSize(15);
                    } else {
                        my_tenderTime.setVisibility(View.VISIBLE);
                        my_tenderTime.setText(AppTool.getMsgTwoDateDistance2(map.get(BaseParam.QIAN_MY_TENDERTIME))); // 时间显示
                        my_tenderAccount.setText(df.format(Double.parseDouble(
                                map.get(BaseParam.QIAN_MY_TENDERACCOUNT)))); // 金额
                    }
                    // 回款
                    if (map.get(BaseParam.QIAN_MY_REPAYACCOUNT).trim().equals("")) {
                        my_repayTime.setVisibility(View.GONE);
                        my_repayAccount.setText("无待回款");
                        my_repayAccount.setTextSize(15);
                    } else {
                        my_repayTime.setVisibility(View.VISIBLE);
                        my_repayTime.setText(AppTool.getMsgTwoDateDistance2(map.get(BaseParam.QIAN_MY_REPAYTIME))); // 时间显示
                        my_repayAccount.setText(df.format(Double.parseDouble(
                                map.get(BaseParam.QIAN_MY_REPAYACCOUNT)))); // 金额
                    }
                    // The application flag is cleared before the request is sent, so the notice is
                    // requested at most once while the flag stays false, even across later
                    // refreshes.
                    if (myApp.isMyGongGao) {
                        // 修改为false 不弹窗
                        myApp.isMyGongGao = false;
                        // 请求公告
                        startDataRequestPublishUserNotice();
                    }
                } else if (map.get("errorCode").equals("TOKEN_NOT_EXIST")) {
                    toastShow("身份证验证不存在,请重新登录");
                    startActivity(new Intent(MyGaiAct.this, LoginGaiAct.class));
                    myApp.tabHostId = 0;
                    myApp.tabHost.setCurrentTab(myApp.tabHostId);
                } else if (map.get("errorCode").equals("TOKEN_EXPIRED")) {
                    startActivity(new Intent(MyGaiAct.this, LoginGaiAct.class));
                    myApp.tabHostId = 0;
                    myApp.tabHost.setCurrentTab(myApp.tabHostId);
                } else {
                    toastShow(Check.checkReturn(map.get("errorCode")));
                }
            }
            my_scroll.onRefreshComplete();
            super.handleMessage(msg);
        }
    }

    /**
     * Empty until the first successful account load, and replaced on each later one.
     */
    private String mBaoBaoZaiTouValue = "";

    @Override
    public void dialogShow(String title, String flag) {

    }


    /**
     * Parses the value and formats it with df; null or empty becomes "0.00", and "1234.5" becomes
     * "1234.50".
     */
    private String formatTwoPercentPointDouble(String value) {
        double num = 0d;
        if (!TextUtils.isEmpty(value)) {
            num = Double.parseDouble(value);
        }
        return df.format(num);
    }

    /**
     * Pattern "0.00" gives exactly two decimals and no grouping separators. Field initializers run
     * at construction, so df is ready before any handler message, even though it is declared last.
     */
    DecimalFormat df = new DecimalFormat("0.00");
}
