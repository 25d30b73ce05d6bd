/*
 * Shows the account security screen: it reads the user's token and status flags from shared
 * preferences, draws the real-name and pay-password rows from them, and sends each row's tap to
 * the screen for that setting. Status refreshes and the login-password check before gesture setup
 * are signed requests run on worker threads. Their replies return through MyHandler to JsonList or
 * checkLogin. onCreate loads the flags before intView draws from them, and onRestart reloads them,
 * redraws the pay rows and refreshes the status. A red-packet flag set on the application goes to
 * dialogShow and is cleared by whichever of the two runs first.
 */
package com.rd.qnz.my;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.rd.qnz.R;
import com.rd.qnz.WebViewPayResultActivity;
import com.rd.qnz.custom.APIModel;
import com.rd.qnz.custom.KeyPatternActivity;
import com.rd.qnz.custom.MyApplication;
import com.rd.qnz.custom.Profile;
import com.rd.qnz.gustruelock.LockSetupActivity;
import com.rd.qnz.login.LoginGaiAct;
import com.rd.qnz.popup.CustomProgressDialog;
import com.rd.qnz.popup.GetDialog;
import com.rd.qnz.tools.AppTool;
import com.rd.qnz.tools.BaseParam;
import com.rd.qnz.tools.Check;
import com.rd.qnz.tools.webservice.JsonRequeatThreadCheckLoginPwd;
import com.rd.qnz.tools.webservice.JsonRequeatThreadRefresh;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The lint suppression covers MyHandler, an inner Handler subclass that holds a reference to this
 * activity.
 */
@SuppressLint("HandlerLeak")
public class ManagementSafeGaiAct extends KeyPatternActivity implements
        OnClickListener {

    /**
     * Page name given to MobclickAgent in both onResume and onPause, so the start and end of each
     * visit are recorded under the same name.
     */
    private static final String TAG = "安全设置";

    /**
     * Signs the parameters in startDataRequest and startDataRequestcheckLoginPwd; the two URL
     * builders create their own instance instead.
     */
    APIModel apiModel = new APIModel();

    /**
     * Parallel lists of request keys and values: the key at index i names the value at index i.
     * initArray replaces both before each request, and the lists are then handed to the worker
     * thread.
     */
    private ArrayList<String> param = null;
    private ArrayList<String> value = null;

    /**
     * Real-name row views: real_smrz holds the status text, real_smrz_if an icon-font glyph that
     * JsonList shows when verified, and real_smrz_is the warning image shown otherwise.
     */
    private TextView real_smrz;
    private TextView real_phone;
    private TextView real_email;
    private TextView real_smrz_if;
    private TextView real_phone_if;
    private TextView real_email_if;
    private ImageView real_smrz_is;

    /**
     * Created in onCreate on the main thread, so replies posted by the worker threads are handled
     * on the UI thread, where views may be changed.
     */
    private MyHandler myHandler;
    /**
     * Replaced by each request; MyHandler dismisses whichever one is current when a reply arrives.
     */
    private CustomProgressDialog progressDialog = null;

    /**
     * Read from preferences with an empty-string default, so the equals calls on them do not get
     * null from a missing key. JsonList also refreshes realStatus and phoneStatus; emailStatus and
     * payPwdFlag change only in onCreate and onRestart.
     */
    private String oauthToken;
    private String realStatus;
    private String phoneStatus;
    private String emailStatus;
    private String payPwdFlag;

    /**
     * Loaded from assets in onCreate before initBar and intView apply it.
     */
    private Typeface iconfont;
    /**
     * Single toast that toastShow creates once and then reuses.
     */
    private Toast toast;

    private MyApplication myApp;

    /**
     * Supplies the progress dialogs shown while requests run.
     */
    private GetDialog dia;

    private PullToRefreshScrollView pullrefresh;

    private RelativeLayout my_management_jy_password;
    private RelativeLayout my_management_jy_setting_pay_password;
    private RelativeLayout my_management_jy_forget_password;
    private RelativeLayout my_management_login_password;
    private RelativeLayout my_management_safe_lock;
    private RelativeLayout safe_real_btn;

    /**
     * Password dialog for the gesture-lock row, kept in a field so that checkLogin can dismiss it
     * when the reply arrives.
     */
    Dialog dialog;

    /**
     * Starts the analytics page record under TAG; onPause ends it, so each resume is paired with a
     * pause.
     */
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
    }

    /**
     * Receives the replies of both request threads. Each reply is stored in the message bundle
     * under its request URL constant, so one message may carry a status reply, a login-check
     * reply, or neither.
     */
    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // An empty message, such as the one sent when there is no network, gives an empty
            // bundle. Both strings are then null, and only the dialog and the refresh are closed.
            Bundle b = msg.getData();
            String strResult = b
                    .getString(BaseParam.URL_REQUEAT_MY_GETLATESTSTATUS);
            String strResultCheckLoginPwd = b
                    .getString(BaseParam.URL_REQUEAT_CHECKLOGINPWD);
            // The null check matters on the no-network path, which can send a message before any
            // dialog was created.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            if (strResult != null) {
                JsonList(strResult);
            }
            if (strResultCheckLoginPwd != null) {
                checkLogin(strResultCheckLoginPwd);
            }
            // Runs for every message, so a login-check reply also ends a pull-down that happens to
            // be in progress.
            pullrefresh.onRefreshComplete();
            super.handleMessage(msg);
        }
    }

    /**
     * Handles the login-password check started from the lock dialog. resultCode "1" closes the
     * dialog and opens gesture setup. A missing or expired token opens login, and any other error
     * code becomes a toast through Check.checkReturn. Every server reply closes the dialog, but
     * after a connection failure or a JSON parse error it stays open so the user can try again.
     */
    private void checkLogin(String strResult) {
        if (strResult.equals("unusual")) {
            toastShow("连接服务器异常");
        } else {
            try {
                JSONObject json = new JSONObject(strResult);
                if (Check.jsonGetStringAnalysis(json, "resultCode").equals("1")) {
                    // resultData must itself parse as a JSON object; if it does not, the
                    // JSONException path shows a toast and gesture setup is not opened.
                    JSONObject resultJson = new JSONObject(
                            Check.jsonGetStringAnalysis(json, "resultData"));
                    dialog.dismiss();
                    Intent intent = new Intent(this,
                           LockSetupActivity.class);
                    startActivity(intent);
                } else {
                    if (Check.jsonGetStringAnalysis(json, "errorCode").equals(
                            "TOKEN_NOT_EXIST")) {
                        Intent intent = new Intent(this, LoginGaiAct.class);
                        startActivity(intent);
                    } else if (Check.jsonGetStringAnalysis(json, "errorCode")
                            .equals("TOKEN_EXPIRED")) {
                        Intent intent = new Intent(this, LoginGaiAct.class);
                        startActivity(intent);
                    } else {
                        toastShow(Check.checkReturn(Check.jsonGetStringAnalysis(
                                json, "errorCode")));
                    }
                    dialog.dismiss();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                toastShow(BaseParam.ERRORCODE_CHECKFWQ);
            }
        }
    }

    /**
     * Applies the latest account status. On success it writes email, real-name and phone status to
     * preferences, keeps the real-name and phone status for the real-name row's click, and redraws
     * that row. A token error goes to login, and any other error code is shown as a toast.
     */
    private void JsonList(String strResult) {
        // A reply of "unusual" is treated as a connection failure, and no parsing is attempted.
        if (strResult.equals("unusual")) {
            toastShow("连接服务器异常");
        } else {
            try {
                JSONObject json = new JSONObject(strResult);
                if (Check.jsonGetStringAnalysis(json, "resultCode").equals("1")) {
                    JSONObject resultJson = new JSONObject(
                            Check.jsonGetStringAnalysis(json, "resultData"));

                    // Values are staged in the editor and committed only after the row is redrawn,
                    // so an error reply writes nothing.
                    SharedPreferences sp = getSharedPreferences(
                            BaseParam.QIAN_SHAREDPREFERENCES_USER, Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sp.edit();

                    editor.putString(BaseParam.QIAN_SHAREDPREFERENCES_USER_EMAILSTATUS,
                            Check.jsonGetStringAnalysis(resultJson, "emailStatus"));
                    editor.putString(BaseParam.QIAN_SHAREDPREFERENCES_USER_REALSTATUS,
                            Check.jsonGetStringAnalysis(resultJson, BaseParam.QIAN_SHAREDPREFERENCES_USER_REALSTATUS));
                    editor.putString(BaseParam.QIAN_SHAREDPREFERENCES_USER_PHONESTATUS,
                            Check.jsonGetStringAnalysis(resultJson, BaseParam.QIAN_SHAREDPREFERENCES_USER_PHONESTATUS));
                    // Updating the fields lets the real-name row's click act on the fresh status
                    // without reading preferences again. Example: a reply with realStatus "0" and
                    // phoneStatus "1" makes the next click open NewRealAct.
                    realStatus = Check.jsonGetStringAnalysis(resultJson, BaseParam.QIAN_SHAREDPREFERENCES_USER_REALSTATUS);
                    phoneStatus = Check.jsonGetStringAnalysis(resultJson, BaseParam.QIAN_SHAREDPREFERENCES_USER_PHONESTATUS);

                    // Only "1" counts as verified; any other value, including an empty one, draws
                    // the unverified text and the warning image.
                    if (Check.jsonGetStringAnalysis(resultJson,
                            BaseParam.QIAN_SHAREDPREFERENCES_USER_REALSTATUS).equals("1")) {
                        real_smrz.setText("已认证");
                        real_smrz_if.setVisibility(View.VISIBLE);
                        real_smrz_if.setTypeface(iconfont);
                        real_smrz_if.setTextSize(25);
                        real_smrz_is.setVisibility(View.GONE);
                    } else {
                        real_smrz.setText("未认证");
                        real_smrz_if.setVisibility(View.GONE);
                        real_smrz_is.setBackgroundDrawable(getResources()
                                .getDrawable(
                                        R.drawable.securitycenter_exclamation_img));
                        real_smrz_is.setVisibility(View.VISIBLE);
                    }
                    editor.commit();
                } else if (Check.jsonGetStringAnalysis(json, "errorCode").equals(
                        "TOKEN_NOT_EXIST")) {
                    Intent intent = new Intent(this, LoginGaiAct.class);
                    startActivity(intent);
                } else if (Check.jsonGetStringAnalysis(json, "errorCode")
                        .equals("TOKEN_EXPIRED")) {
                    Intent intent = new Intent(this, LoginGaiAct.class);
                    startActivity(intent);
                } else {
                    toastShow(Check.checkReturn(Check.jsonGetStringAnalysis(json,
                            "errorCode")));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                toastShow(BaseParam.ERRORCODE_CHECKFWQ);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The stored flags are read before intView, which draws the real-name and pay rows from
        // them and starts the first status request.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myhome_management_safe_gai);
        dia = new GetDialog();

        myApp = (MyApplication) getApplication();
        myHandler = new MyHandler();
        iconfont = Typeface.createFromAsset(getAssets(), "iconfont.ttf");
        SharedPreferences preferences = getSharedPreferences(
                BaseParam.QIAN_SHAREDPREFERENCES_USER, Context.MODE_PRIVATE);
        oauthToken = preferences.getString(
                BaseParam.QIAN_SHAREDPREFERENCES_USER_OAUTHTOKEN, "");
        realStatus = preferences.getString(
                BaseParam.QIAN_SHAREDPREFERENCES_USER_REALSTATUS, "");
        phoneStatus = preferences.getString(
                BaseParam.QIAN_SHAREDPREFERENCES_USER_PHONESTATUS, "");
        emailStatus = preferences.getString(
                BaseParam.QIAN_SHAREDPREFERENCES_USER_EMAILSTATUS, "");
        payPwdFlag = preferences.getString(
                BaseParam.QIAN_SHAREDPREFERENCES_USER_PAYPWDFLAG, "");

        // Both branches clear the three red-packet fields, so a flag set once reaches dialogShow
        // at most once, from whichever of onCreate or onRestart sees it first.
        if (myApp.redPacketOpen
                .equals("1")) {
            dialogShow(myApp.redPacketAmount, myApp.redPacketType);
            myApp.redPacketOpen = "";
            myApp.redPacketAmount = "";
            myApp.redPacketType = "";
        } else {
            myApp.redPacketOpen = "";
            myApp.redPacketAmount = "";
            myApp.redPacketType = "";
        }

        // initBar needs iconfont, which is loaded above, because it applies the font to the back
        // icon.
        initBar();
        intView();
    }

    @Override
    protected void onRestart() {
        // Runs when the user returns to this screen from another one. Settings changed elsewhere
        // are read again from preferences before the rows are redrawn and the status is refreshed.
        super.onRestart();
        SharedPreferences preferences = getSharedPreferences(
                BaseParam.QIAN_SHAREDPREFERENCES_USER, Context.MODE_PRIVATE);
        oauthToken = preferences.getString(
                BaseParam.QIAN_SHAREDPREFERENCES_USER_OAUTHTOKEN, "");
        realStatus = preferences.getString(
                BaseParam.QIAN_SHAREDPREFERENCES_USER_REALSTATUS, "");
        phoneStatus = preferences.getString(
                BaseParam.QIAN_SHAREDPREFERENCES_USER_PHONESTATUS, "");
        emailStatus = preferences.getString(
                BaseParam.QIAN_SHAREDPREFERENCES_USER_EMAILSTATUS, "");
        payPwdFlag = preferences.getString(
                BaseParam.QIAN_SHAREDPREFERENCES_USER_PAYPWDFLAG, "");
        // A pay password set on a screen opened from here swaps the set row for the change/forget
        // rows, as intView decides them.
        int paySet = TextUtils.equals(Profile.getUserPayPassWordStatus(), BaseParam.QIAN_USER_STATUS_INFO_PAY_PWD_STATUS_YES) ? View.VISIBLE : View.GONE;
        // Example: a YES status gives paySet VISIBLE, which hides the set row and shows the change
        // and forget rows with their lines. Any other status gives the reverse.
        my_management_jy_setting_pay_password.setVisibility(paySet == View.VISIBLE ? View.GONE : View.VISIBLE);
        my_management_jy_forget_password.setVisibility(paySet);
        my_management_jy_password.setVisibility(paySet);
        findViewById(R.id.my_management_my_forget_pay_password_list_line).setVisibility(paySet);
        findViewById(R.id.my_management_my_change_pay_password_list_line).setVisibility(paySet);

        if (myApp.redPacketOpen
                .equals("1")) {
            dialogShow(myApp.redPacketAmount, myApp.redPacketType);
            myApp.redPacketOpen = "";
            myApp.redPacketAmount = "";
            myApp.redPacketType = "";
        } else {
            myApp.redPacketOpen = "";
            myApp.redPacketAmount = "";
            myApp.redPacketType = "";
        }

        // Refreshes the real-name status from the server; the pay rows above depend only on
        // Profile.
        startDataRequest();

        AppTool.getUserStatusInfoRequest();

    }

    /**
     * Sets up the shared action bar: both left controls close the screen, the title is set and the
     * right side is hidden.
     */
    private void initBar() {

        TextView actionbar_side_left_iconfont = (TextView) this
                .findViewById(R.id.actionbar_side_left_iconfont);
        actionbar_side_left_iconfont.setVisibility(View.VISIBLE);
        actionbar_side_left_iconfont.setTypeface(iconfont);
        actionbar_side_left_iconfont.setTextSize(25);
        actionbar_side_left_iconfont.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView actionbar_side_left = (TextView) this
                .findViewById(R.id.actionbar_side_left);
        actionbar_side_left.setVisibility(View.VISIBLE);
        actionbar_side_left.setText("");
        actionbar_side_left.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView actionbar_side_name = (TextView) this
                .findViewById(R.id.actionbar_side_name);
        actionbar_side_name.setVisibility(View.VISIBLE);
        actionbar_side_name.setText("账户中心");

        LinearLayout actionbar_side_right_linear = (LinearLayout) this
                .findViewById(R.id.actionbar_side_right_linear);
        actionbar_side_right_linear.setVisibility(View.GONE);

        TextView actionbar_side_right_text = (TextView) this
                .findViewById(R.id.actionbar_side_right_text);
        actionbar_side_right_text.setVisibility(View.GONE);

    }

    /**
     * Binds the views, draws the real-name row from the stored realStatus, installs the click
     * handlers and starts the first status request. onRestart later uses the pay-row fields
     * assigned here, so this must have run first.
     */
    public void intView() {
        pullrefresh = (PullToRefreshScrollView) this
                .findViewById(R.id.pullrefresh);
        // Both pull directions are enabled, but only pull-down loads anything.
        pullrefresh.setMode(PullToRefreshBase.Mode.BOTH);
        pullrefresh
                .setOnRefreshListener(new OnRefreshListener2<ScrollView>() {
                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ScrollView> refreshView) {
                        refreshView.getLoadingLayoutProxy().setPullLabel(
                                "释放财运刷新");
                        refreshView.getLoadingLayoutProxy().setRefreshingLabel(
                                "财运刷新中...");
                        refreshView.getLoadingLayoutProxy().setReleaseLabel(
                                "释放财运刷新");
                        startDataRequest();
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ScrollView> refreshView) {
                        // Pull-up has nothing to load, so it sets its labels and completes at
                        // once, which stops the spinner.
                        refreshView.getLoadingLayoutProxy().setPullLabel("加载更多");
                        refreshView.getLoadingLayoutProxy().setRefreshingLabel(
                                "正在获取数据...");
                        refreshView.getLoadingLayoutProxy().setReleaseLabel(
                                "松开获取更多数据");
                        pullrefresh.onRefreshComplete();
                    }
                });

        real_smrz = (TextView) findViewById(R.id.real_smrz);
        real_phone = (TextView) findViewById(R.id.real_phone);
        real_email = (TextView) findViewById(R.id.real_email);

        real_smrz_if = (TextView) findViewById(R.id.real_smrz_if);
        real_phone_if = (TextView) findViewById(R.id.real_phone_if);
        real_email_if = (TextView) findViewById(R.id.real_email_if);

        real_smrz_is = (ImageView) findViewById(R.id.real_smrz_is);

        System.out.println("realStatus = " + realStatus);
        // Same rule as in JsonList: only "1" is verified. The verified branch keeps the layout's
        // own visibility for real_smrz_if.
        if (realStatus.equals("1")) {
            real_smrz.setText("已认证");
            real_smrz_if.setTypeface(iconfont);
            real_smrz_if.setTextSize(25);
            real_smrz_is.setVisibility(View.GONE);
        } else {
            real_smrz.setText("未认证");
            real_smrz_if.setVisibility(View.GONE);
            real_smrz_is.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.securitycenter_exclamation_img));
            real_smrz_is.setVisibility(View.VISIBLE);
        }

        // Later setOnClickListener calls on safe_real_btn, the login row and the change and forget
        // pay rows replace this activity as their listener. As a result, onClick here is reached
        // only from the more row and the bank list row.
        findViewById(R.id.my_management_more).setOnClickListener(this);
        findViewById(R.id.my_management_my_bank_list).setOnClickListener(this);
        findViewById(R.id.safe_real_btn).setOnClickListener(this);
        findViewById(R.id.my_management_login_password).setOnClickListener(this);
        findViewById(R.id.my_management_my_change_pay_password_list).setOnClickListener(this);
        findViewById(R.id.my_management_my_forget_pay_password_list).setOnClickListener(this);


        safe_real_btn = (RelativeLayout) findViewById(R.id.safe_real_btn);
        safe_real_btn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cases: realStatus "0" with phoneStatus "1" opens real-name entry, and "0" with
                // any other phone status does nothing. Any other realStatus, including the empty
                // default, shows the verified toast.
                if (realStatus.equals("0")) {
                    if (phoneStatus.equals("1")) {
                        Intent it = new Intent(ManagementSafeGaiAct.this,
                                NewRealAct.class);
                        startActivity(it);
                    }
                } else {
                    toastShow("已认证");
                }
            }
        });


        my_management_safe_lock = (RelativeLayout) findViewById(R.id.my_management_safe_lock);
        my_management_safe_lock.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The login password is checked before a new gesture password may be set.
                dialog = new Dialog(ManagementSafeGaiAct.this, R.style.dialog_kuang);
                // A new dialog is built on each click and replaces the field, so checkLogin always
                // dismisses the latest one.
                dialog.setContentView(R.layout.my_dialog_lock);
                final EditText login_password = (EditText) dialog.findViewById(R.id.login_password);
                dialog.findViewById(R.id.confirm).setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The entered password is trimmed before it is both sent and signed.
                        startDataRequestcheckLoginPwd(login_password.getText().toString().trim());
                    }
                });
                dialog.show();
            }
        });

        my_management_login_password = (RelativeLayout) findViewById(R.id.my_management_login_password);
        my_management_login_password.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent it = new Intent(ManagementSafeGaiAct.this,
                        UpdatePasswordAct.class);
                // The "login" extra is "1" from this row and "2" from the change-pay-password row;
                // UpdatePasswordAct receives it.
                it.putExtra("login", "1");
                startActivity(it);
            }
        });

        // Requested before the pay rows are looked up. The reply is handled later on the UI thread
        // and touches only the real-name row, so this order does not affect it.
        startDataRequest();

        my_management_jy_password = (RelativeLayout) findViewById(R.id.my_management_my_change_pay_password_list);
        my_management_jy_password.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The empty default payPwdFlag is not "0", so this row still acts when no flag is
                // stored; the same holds for the forget row.
                if (!payPwdFlag.equals("0")) {
                    Intent it = new Intent(ManagementSafeGaiAct.this,
                            UpdatePasswordAct.class);
                    it.putExtra("login", "2");
                    startActivity(it);
                }
            }
        });

        my_management_jy_forget_password = (RelativeLayout) findViewById(R.id.my_management_my_forget_pay_password_list);
        my_management_jy_forget_password.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!payPwdFlag.equals("0")) {
                    Intent it = new Intent(ManagementSafeGaiAct.this,
                            ForgetPasswordAct.class);
                    startActivity(it);
                }
            }
        });

        my_management_jy_setting_pay_password = (RelativeLayout) findViewById(R.id.my_management_my_set_pay_password_list);
        my_management_jy_setting_pay_password.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Uses Profile's real-name status, not the realStatus field. "0" leads to
                // real-name entry first; any other value opens ForgetPasswordAct.
                if (TextUtils.equals(Profile.getUserRealNameStatus(), "0")) {
                    Intent it = new Intent(ManagementSafeGaiAct.this, NewRealAct.class);
                    startActivity(it);
                } else {
                    Intent it = new Intent(ManagementSafeGaiAct.this, ForgetPasswordAct.class);
                    startActivity(it);
                }
            }
        });

        // The set-pay-password row and the change/forget rows, with their divider lines, are
        // mutually exclusive. This depends on Profile's pay-password status, not on payPwdFlag;
        // onRestart decides them again.
        if (TextUtils.equals(Profile.getUserPayPassWordStatus(), BaseParam.QIAN_USER_STATUS_INFO_PAY_PWD_STATUS_YES)) {
            my_management_jy_setting_pay_password.setVisibility(View.GONE);
            my_management_jy_forget_password.setVisibility(View.VISIBLE);
            my_management_jy_password.setVisibility(View.VISIBLE);

            findViewById(R.id.my_management_my_forget_pay_password_list_line).setVisibility(View.VISIBLE);
            findViewById(R.id.my_management_my_change_pay_password_list_line).setVisibility(View.VISIBLE);
        } else {
            my_management_jy_setting_pay_password.setVisibility(View.VISIBLE);
            my_management_jy_forget_password.setVisibility(View.GONE);
            my_management_jy_password.setVisibility(View.GONE);
            findViewById(R.id.my_management_my_forget_pay_password_list_line).setVisibility(View.GONE);
            findViewById(R.id.my_management_my_change_pay_password_list_line).setVisibility(View.GONE);
        }
    }

    /**
     * 请求用户最新的认证状态
     */
    private void startDataRequest() {
        // Builds the signed getLatestStatus request and sends it on a worker thread. Without a
        // network connection it shows a toast and no progress dialog, and the handler gets an
        // empty message, so a pull-down stops spinning.
        if (Check.hasInternet(ManagementSafeGaiAct.this)) {
            // New lists mean this request's entries never reach the lists of an earlier request.
            initArray();

            param.add(BaseParam.QIAN_SHAREDPREFERENCES_USER_OAUTHTOKEN);
            value.add(oauthToken);

            param.add(BaseParam.URL_QIAN_API_APPID);
            value.add(MyApplication.appId);

            param.add(BaseParam.URL_QIAN_API_SERVICE);
            value.add("getLatestStatus");

            param.add(BaseParam.URL_QIAN_API_SIGNTYPE);
            value.add(myApp.signType);

            // The same key=value pairs, in the same order, go to sortStringArray to produce the
            // signature. The signature is added afterwards, so it is not part of what is signed.
            String[] array = new String[] {
                    BaseParam.QIAN_SHAREDPREFERENCES_USER_OAUTHTOKEN + "="
                            + oauthToken,
                    BaseParam.URL_QIAN_API_APPID + "=" + MyApplication.appId,
                    BaseParam.URL_QIAN_API_SERVICE + "=" + "getLatestStatus",
                    BaseParam.URL_QIAN_API_SIGNTYPE + "=" + myApp.signType };

            String sign = apiModel.sortStringArray(array);

            param.add(BaseParam.URL_QIAN_API_SIGN);
            value.add(sign);

            // Stored in the field so that MyHandler can dismiss it.
            progressDialog = dia.getLoginDialog(ManagementSafeGaiAct.this,
                    "正在获取数据..");
            progressDialog.show();
            Thread dataRequest = new Thread(new JsonRequeatThreadRefresh(
                    ManagementSafeGaiAct.this, myApp, myHandler, param, value));
            dataRequest.start();
        } else {
            Toast.makeText(ManagementSafeGaiAct.this, "请检查网络连接是否正常", Toast.LENGTH_SHORT)
                    .show();
            myHandler.sendEmptyMessage(0);
        }
    }

    /**
     * Sends the login password with the token for checking, and the reply reaches checkLogin
     * through MyHandler. With no network only a toast is shown: no message is sent, so the lock
     * dialog stays open and no pull refresh is ended.
     */
    private void startDataRequestcheckLoginPwd(String password) {
        if (Check.hasInternet(ManagementSafeGaiAct.this)) {
            initArray();

            param.add(BaseParam.QIAN_SHAREDPREFERENCES_USER_OAUTHTOKEN);
            value.add(oauthToken);

            param.add("loginPassword");
            value.add(password);

            param.add(BaseParam.URL_QIAN_API_APPID);
            value.add(MyApplication.appId);

            param.add(BaseParam.URL_QIAN_API_SERVICE);
            value.add("getLatestStatus");

            param.add(BaseParam.URL_QIAN_API_SIGNTYPE);
            value.add(myApp.signType);

            // The password is part of the signed string as well as of the parameter lists.
            String[] array = new String[] {
                    BaseParam.QIAN_SHAREDPREFERENCES_USER_OAUTHTOKEN + "="
                            + oauthToken,
                    "loginPassword" + "=" + password,
                    BaseParam.URL_QIAN_API_APPID + "=" + MyApplication.appId,
                    BaseParam.URL_QIAN_API_SERVICE + "=" + "getLatestStatus",
                    BaseParam.URL_QIAN_API_SIGNTYPE + "=" + myApp.signType };

            String sign = apiModel.sortStringArray(array);

            param.add(BaseParam.URL_QIAN_API_SIGN);
            value.add(sign);

            progressDialog = dia.getLoginDialog(ManagementSafeGaiAct.this,
                    "正在获取数据..");
            progressDialog.show();
            Thread dataRequest = new Thread(new JsonRequeatThreadCheckLoginPwd(
                    ManagementSafeGaiAct.this, myApp, myHandler, param, value));
            dataRequest.start();
        } else {
            Toast.makeText(ManagementSafeGaiAct.this, "请检查网络连接是否正常", Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * Replaces the lists rather than clearing them, so lists already handed to an earlier request
     * thread are not changed by this request.
     */
    private void initArray() {
        param = new ArrayList<String>();
        value = new ArrayList<String>();
        System.gc();
    }

    /**
     * The first call inflates the custom layout and sets the text. Later calls only change the
     * text and show the same toast again, so successive messages reuse one toast instead of
     * building new ones.
     */
    private void toastShow(String value) {
        if (toast == null) {
            toast = new Toast(this);
            toast.setDuration(Toast.LENGTH_SHORT);
            LayoutInflater inflater = (LayoutInflater) this
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v = inflater.inflate(R.layout.toast, null);
            TextView tv = (TextView) v.findViewById(R.id.toast_txt);
            tv.setText(value);

            toast.setView(v);
            toast.show();
        } else {
            View v = toast.getView();
            TextView tv = (TextView) v.findViewById(R.id.toast_txt);
            tv.setText(value);

            toast.show();
        }
    }

    @SuppressWarnings("deprecation")
    private void gotoMyBank() {
        SharedPreferences preferences = getSharedPreferences(
                BaseParam.QIAN_SHAREDPREFERENCES_USER, Context.MODE_PRIVATE);
        String real = preferences.getString(BaseParam.QIAN_SHAREDPREFERENCES_USER_REALSTATUS,
                "");
        if (real.equals("1")) {
            Intent it = new Intent(ManagementSafeGaiAct.this, MyBankGaiAct.class);
            startActivity(it);
        } else {
            Intent it = new Intent(ManagementSafeGaiAct.this, NewRealAct.class);
            startActivity(it);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.my_management_my_bank_list:
                MyBankGaiAct.start(ManagementSafeGaiAct.this);
                break;
            case R.id.my_management_more:
                // The page URL is the account-manager host followed by the signed parameters for
                // the service "more".
                WebViewPayResultActivity.start(ManagementSafeGaiAct.this, "更多管理", getRechargeBalanceResultUrl("more", BaseParam.URL_QIAN_ACCOUNT_MANAGER));
                break;
            default:
                break;
        }
    }

    /**
     * Builds a signed GET URL for the bank-card page: the four base pairs are signed, the sign is
     * appended as a fifth pair, and all five are joined. Example with keys k1 to k5:
     * host?k1=token&k2=appId&k3=myBankCardH5&k4=signType&k5=sign.
     */
    private String getMyBankCardUrl() {
        MyApplication myApp = MyApplication.getInstance();
        ArrayList<String> param = new ArrayList<String>();
        ArrayList<String> value = new ArrayList<String>();
        param.add(BaseParam.QIAN_SHAREDPREFERENCES_USER_OAUTHTOKEN);
        value.add(oauthToken);

        param.add(BaseParam.URL_QIAN_API_APPID);
        value.add(MyApplication.appId);

        param.add(BaseParam.URL_QIAN_API_SERVICE);
        value.add("myBankCardH5");

        param.add(BaseParam.URL_QIAN_API_SIGNTYPE);
        value.add(myApp.signType);

        String[] array = new String[] {BaseParam.QIAN_SHAREDPREFERENCES_USER_OAUTHTOKEN + "="
                + oauthToken, BaseParam.URL_QIAN_API_APPID + "=" + MyApplication.appId,
                BaseParam.URL_QIAN_API_SERVICE + "=" + "myBankCardH5",
                BaseParam.URL_QIAN_API_SIGNTYPE + "=" + myApp.signType };

        APIModel apiModel = new APIModel();
        String sign = apiModel.sortStringArray(array);

        param.add(BaseParam.URL_QIAN_API_SIGN);
        value.add(sign);

        StringBuffer strBuffer = new StringBuffer();
        strBuffer.append(BaseParam.URL_QIAN_MY_BANKCARD_H5);
        strBuffer.append("?");
        // An ampersand goes only between pairs, so five pairs give four separators and none at the
        // end.
        for (int i = 0; i < value.size(); i++) {
            strBuffer.append(param.get(i));
            strBuffer.append("=");
            strBuffer.append(value.get(i));
            if (i < value.size() - 1) {
                strBuffer.append("&");
            }
        }
        return strBuffer.toString().trim();
    }

    /**
     * Uses the same URL scheme as getMyBankCardUrl, but the service name and host are passed in;
     * onClick calls it with "more" and the account-manager host. It takes the application from
     * MyApplication.getInstance instead of the myApp field.
     */
    private String getRechargeBalanceResultUrl(String service, String urlHost) {
        MyApplication myApp = MyApplication.getInstance();
        ArrayList<String> param = new ArrayList<String>();
        ArrayList<String> value = new ArrayList<String>();
        param.add(BaseParam.QIAN_SHAREDPREFERENCES_USER_OAUTHTOKEN);
        value.add(oauthToken);

        param.add(BaseParam.URL_QIAN_API_APPID);
        value.add(MyApplication.appId);

        param.add(BaseParam.URL_QIAN_API_SERVICE);
        value.add(service);

        param.add(BaseParam.URL_QIAN_API_SIGNTYPE);
        value.add(myApp.signType);

        String[] array = new String[] {BaseParam.QIAN_SHAREDPREFERENCES_USER_OAUTHTOKEN + "="
                + oauthToken, BaseParam.URL_QIAN_API_APPID + "=" + MyApplication.appId,
                BaseParam.URL_QIAN_API_SERVICE + "=" + service,
                BaseParam.URL_QIAN_API_SIGNTYPE + "=" + myApp.signType };

        APIModel apiModel = new APIModel();
        String sign = apiModel.sortStringArray(array);

        param.add(BaseParam.URL_QIAN_API_SIGN);
        value.add(sign);

        StringBuffer strBuffer = new StringBuffer();
        strBuffer.append(urlHost);
        strBuffer.append("?");
        // Joins key=value pairs as in getMyBankCardUrl, with the signature last because it was
        // added last.
        for (int i = 0; i < value.size(); i++) {
            strBuffer.append(param.get(i));
            strBuffer.append("=");
            strBuffer.append(value.get(i));
            if (i < value.size() - 1) {
                strBuffer.append("&");
            }
        }
        return strBuffer.toString().trim();
    }
}
