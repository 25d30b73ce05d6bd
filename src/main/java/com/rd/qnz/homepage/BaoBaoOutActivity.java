/*
 * Runs the screen for moving money out of the 钱贝勒 balance. On open it asks the server for today's
 * transfer-out limit, then checks the entered amount and pay password and submits the transfer. It
 * then polls for the result and shows a success or failure panel. Each request builds parallel
 * name and value lists and signs the same pairs as "name=value" strings. It then runs on a new
 * thread that replies to mHandler, which tells replies apart by the Parcelable list key in the
 * Bundle. Polling runs through task and taskHandler, driven by mOrder and mChckResultTimes. The
 * balance passed to start caps both the amount shown as transferable and the amount accepted.
 */
package com.rd.qnz.homepage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rd.qnz.R;
import com.rd.qnz.WebViewPayResultActivity;
import com.rd.qnz.custom.APIModel;
import com.rd.qnz.custom.MyApplication;
import com.rd.qnz.login.LoginGaiAct;
import com.rd.qnz.my.ForgetPasswordAct;
import com.rd.qnz.popup.CustomProgressDialog;
import com.rd.qnz.popup.GetDialog;
import com.rd.qnz.tools.BaseParam;
import com.rd.qnz.tools.Check;
import com.rd.qnz.tools.webservice.JsonRequeatThreadBaoBaoOutCommit;
import com.rd.qnz.tools.webservice.JsonRequeatThreadBaoBaoOutResult;
import com.rd.qnz.tools.webservice.JsonRequeatThreadGotoBaoBaoOut;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Map;
import java.util.TimerTask;

/**
 * 钱贝勒转出
 */
public class BaoBaoOutActivity extends Activity implements View.OnClickListener {
	/**
	 * Intent extra key shared by start, which writes the balance as a string, and onCreate, which
	 * reads it back.
	 */
	public static String baobaoBalanceKey = "baobaoBalance";
	private RelativeLayout mBaoBaoOutBaseLay;
	private EditText mOutMoney;
	private EditText mPassword;
	private Button mSureBtn;
	private TextView mTopIntroString;
	private TextView mForgetPassWordBtn;
	/**
	 * One dialog shared by the whole flow: initData creates it, showProgress reuses it, and
	 * cancelProgress or the limit reply closes it.
	 */
	private CustomProgressDialog progressDialog = null;
	private String oauthToken;
	/**
	 * Order number from an accepted commit reply; every result query and the result URL send it.
	 */
	private String mOrder;
	/**
	 * Result queries still allowed; each accepted commit resets it to 3, so one transfer makes at
	 * most four result queries.
	 */
	private int mChckResultTimes = 3;// 查询结果次数
	private RelativeLayout mBaoBaoOutFailLay;
	private RelativeLayout mBaoBaoOutSuccessLay;
	private TextView mBaoBaoBalanceFail;
	private TextView mBaoBaoBalanceSuccess;
	private TextView mAccountBalanceSuccess;
	private TextView mAccountBalanceFail;
	private Toast toast;
	/**
	 * Set from the surplus field of the goBmOut reply. It stays 0.0 until then, so before that
	 * reply commitBaoBaoOut rejects every positive amount with the limit message.
	 */
	private double mTodayCanOut; // 今日可转出金额
	private double mOneDayMoney; // 单日转出总额度
	/**
	 * Balance handed in through start; addDataToView and commitBaoBaoOut use it as an upper bound.
	 */
	private double mMyAccountBaoBaoBalance;

	/**
	 * The balance travels as a string and is parsed in onCreate.
	 */
	public static void start(Context context, String baobaoZaiTouMoney) {
		Intent intent = new Intent();
		intent.setClass(context, BaoBaoOutActivity.class);
		intent.putExtra(baobaoBalanceKey, baobaoZaiTouMoney);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_baobao_out);
		Intent intent = getIntent();
		String doubleStr = intent.getStringExtra(baobaoBalanceKey);
		// A null or empty extra counts as a balance of 0.00, and then any amount later fails the
		// balance check.
		if (!TextUtils.isEmpty(doubleStr))
			mMyAccountBaoBaoBalance = Double.parseDouble(doubleStr);
		else
			mMyAccountBaoBaoBalance = 0.00;
		initView();
		// The token must be loaded before initData, because every request carries it; the default
		// is an empty string.
		SharedPreferences read_login_status = getSharedPreferences(
				BaseParam.QIAN_SHAREDPREFERENCES_USER, MODE_PRIVATE);
		oauthToken = read_login_status.getString(
				BaseParam.QIAN_SHAREDPREFERENCES_USER_OAUTHTOKEN, "");
		TextView mTitleName = (TextView) findViewById(R.id.actionbar_side_name);
		mTitleName.setText("钱贝勒转出");
		initData();

	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		mBaoBaoOutBaseLay = (RelativeLayout) findViewById(R.id.baobao_out_lay);
		mBaoBaoOutFailLay = (RelativeLayout) findViewById(R.id.baobao_out_fail_lay);
		mBaoBaoOutSuccessLay = (RelativeLayout) findViewById(R.id.baobao_out_success_lay);
		mBaoBaoBalanceFail = (TextView) findViewById(R.id.baobao_out_fail_baobao_money);
		mBaoBaoBalanceSuccess = (TextView) findViewById(R.id.baobao_out_success_baobao_money);
		mAccountBalanceSuccess = (TextView) findViewById(R.id.baobao_out_success_balance_money);
		mAccountBalanceFail = (TextView) findViewById(R.id.baobao_out_fail_balance_money);
		mTopIntroString = (TextView) findViewById(R.id.baobao_out_top_intro);
		mOutMoney = (EditText) findViewById(R.id.baobao_out_input_money_edit);
		mPassword = (EditText) findViewById(R.id.baobao_out_input_password_edit);
		mSureBtn = (Button) findViewById(R.id.baobao_out_bottom_sure_btn);
		mForgetPassWordBtn = (TextView) findViewById(R.id.baobao_out_input_password_right);
		findViewById(R.id.actionbar_side_left).setVisibility(View.GONE);
		TextView title_left = (TextView) findViewById(R.id.actionbar_side_left_iconfont);
		title_left.setVisibility(View.VISIBLE);
		Typeface iconfont = Typeface.createFromAsset(getAssets(),
				"iconfont.ttf"); // 根据路径得到Typeface
		title_left.setTypeface(iconfont); // 设置字体
		title_left.setTextSize(25);
		title_left.setOnClickListener(this);
		findViewById(R.id.actionbar_side_left).setVisibility(View.GONE);
		findViewById(R.id.baobao_out_success_konw_btn).setOnClickListener(this);
		findViewById(R.id.balance_withdraw_fail_konw_btn).setOnClickListener(
				this);
		mSureBtn.setOnClickListener(this);
		mForgetPassWordBtn.setOnClickListener(this);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		if (Check.hasInternet(this)) {
			MyApplication myApp = MyApplication.getInstance();
			APIModel model = new APIModel();
			ArrayList<String> params = new ArrayList<String>();
			ArrayList<String> paramvalues = new ArrayList<String>();
			params.add(BaseParam.QIAN_SHAREDPREFERENCES_USER_OAUTHTOKEN);
			paramvalues.add(oauthToken);
			params.add(BaseParam.URL_QIAN_API_APPID);
			paramvalues.add(myApp.appId);
			params.add(BaseParam.URL_QIAN_API_SERVICE);
			paramvalues.add("goBmOut");
			params.add(BaseParam.URL_QIAN_API_SIGNTYPE);
			paramvalues.add(myApp.signType);
			String args[] = {
					BaseParam.QIAN_SHAREDPREFERENCES_USER_OAUTHTOKEN
							+ "=" + oauthToken,
					BaseParam.URL_QIAN_API_APPID + "=" + myApp.appId,
					BaseParam.URL_QIAN_API_SERVICE + "=" + "goBmOut",
					BaseParam.URL_QIAN_API_SIGNTYPE + "=" + myApp.signType, };
			String sign = model.sortStringArray(args);
			params.add(BaseParam.URL_QIAN_API_SIGN);
			paramvalues.add(sign);
			progressDialog = new GetDialog().getLoginDialog(this, "正在验证信息..");
			progressDialog.show();
			new Thread(new JsonRequeatThreadGotoBaoBaoOut(this, myApp, mHandler,
					params, paramvalues)).start();
		} else {
			Toast.makeText(this, "请检查网络连接是否正常", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Handles the replies of all three request threads and reads only the first map of each list.
	 * A null errorCode returns from the whole method, so it also skips any later branch in the
	 * same message.
	 */
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			Bundle data = msg.getData();
			ArrayList<Parcelable> mBaoBaoInfor = data
					.getParcelableArrayList(BaseParam.URL_QIAN_BAOBAO_GOTO_OUT);
			ArrayList<Parcelable> mBaoBaoCommit = data
					.getParcelableArrayList(BaseParam.URL_QIAN_BAOBAO_OUT_COMMIT);
			ArrayList<Parcelable> mBaoBaoCommitResult = data
					.getParcelableArrayList(BaseParam.URL_QIAN_BAOBAO_OUT_RESULT);
			// 获取钱贝勒信息回调
			if (mBaoBaoInfor != null) {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.cancel();
				}
				Map<String, String> map = (Map<String, String>) mBaoBaoInfor.get(0);
				String resultCode = map.get("resultCode");
				String errorCode;
				// resultCode "1" is success; both limit figures are stored before addDataToView
				// shows the capped amount.
				if (TextUtils.equals(resultCode, "1")) {
					String surplus = map
							.get(BaseParam.QIAN_BAOBAO_GOTO_OUT_SURPLUS);
					String totalToday = map
							.get(BaseParam.QIAN_BAOBAO_GOTO_OUT_PERDAY_OUT_TOTAL);
					mOneDayMoney = Double.parseDouble(totalToday);
					mTodayCanOut = Double.parseDouble(surplus);
					addDataToView(totalToday, surplus);
				} else {
					errorCode = map.get("errorCode");
					if (errorCode == null) {
						return;
					} else if (errorCode
							.equals("TOKEN_NOT_EXIST")) {
						toastShow("身份证验证不存在,请重新登录");
						startActivity(new Intent(BaoBaoOutActivity.this,
								LoginGaiAct.class));
					} else if (errorCode
							.equals("TOKEN_EXPIRED")) {
						toastShow("身份证验证不存在,请重新登录");
						startActivity(new Intent(BaoBaoOutActivity.this,
								LoginGaiAct.class));
					} else {
						toastShow(errorCode);
					}
				}
			}
			// 提交转出
			if (mBaoBaoCommit != null) {
				Map<String, String> map = (Map<String, String>) mBaoBaoCommit.get(0);
				String resultCode = map.get("resultCode");
				String errorCode;
				// After an accepted commit the dialog stays up, and the first result query runs
				// 2000 ms later through task.
				if (TextUtils.equals(resultCode, "1")) {
					mOrder = map.get(BaseParam.QIAN_BAOBAO_COMMIT_ORDER_NO);
					mChckResultTimes = 3;
					taskHandler.postDelayed(task, 2000);
				} else {
					cancelProgress();
					errorCode = map.get("errorCode");
					if (errorCode == null) {
						return;
					} else if (errorCode
							.equals("TOKEN_NOT_EXIST")) {
						toastShow("身份证验证不存在,请重新登录");
						startActivity(new Intent(BaoBaoOutActivity.this,
								LoginGaiAct.class));
					} else if (errorCode
							.equals("TOKEN_EXPIRED")) {
						toastShow("身份证验证不存在,请重新登录");
						startActivity(new Intent(BaoBaoOutActivity.this,
								LoginGaiAct.class));
					} else {
						toastShow(errorCode);
					}
				}
			}
			// 查询转出是否成功
			if (mBaoBaoCommitResult != null) {
				Map<String, String> map = (Map<String, String>) mBaoBaoCommitResult.get(0);
				String resultCode = map.get("resultCode");
				// resultCode "1" ends polling; the status value is read, and the success panel is
				// built from the same map.
				if (TextUtils.equals(resultCode, "1")) {
					cancelProgress();
					String status = map
							.get(BaseParam.QIAN_BAOBAO_OUT_RESULT_STATUS);
					updateBaoBaoOutSuccessData(map);
				} else if (TextUtils.equals(resultCode, "2")) {
					if (mChckResultTimes > 0) {
						taskHandler.postDelayed(task, 2000);
						mChckResultTimes--;
					} else {
						updateBaoBaoOutFailData(map);
						cancelProgress();
					}
				} else {
					cancelProgress();
					String errorCode = map.get("errorCode");
					if (errorCode == null) {
						return;
					} else if (errorCode
							.equals("TOKEN_NOT_EXIST")) {
						toastShow("身份证验证不存在,请重新登录");
						startActivity(new Intent(BaoBaoOutActivity.this,
								LoginGaiAct.class));
					} else if (errorCode
							.equals("TOKEN_EXPIRED")) {
						toastShow("身份证验证不存在,请重新登录");
						startActivity(new Intent(BaoBaoOutActivity.this,
								LoginGaiAct.class));
					} else {
						toastShow(errorCode);
					}
				}
			}
		}
	};

	/**
	 * Used only as a Runnable passed to taskHandler.postDelayed, so run executes on that handler's
	 * thread rather than on a Timer. It just passes a message on to the same handler.
	 */
	private TimerTask task = new TimerTask() {
		@Override
		public void run() {
			Message message = new Message();
			message.what = 2;
			taskHandler.sendMessage(message);
		}
	};

	/**
	 * Any message starts a query for the current mOrder; the what value is not checked.
	 */
	private Handler taskHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A query that comes due after the screen is gone is dropped.
			if (!isDestroyed()) {
				getResultBaoBaoOut(mOrder);
			}
		}
	};

	@Override
	protected void onDestroy() {
		// Drops a delayed task still waiting; a message it already sent is stopped by the
		// isDestroyed check in taskHandler.
		taskHandler.removeCallbacks(task);
		super.onDestroy();
	}

	/**
	 * 转出成功展示界面
	 */
	private void updateBaoBaoOutSuccessData(Map<String, String> map) {
		mBaoBaoOutFailLay.setVisibility(View.GONE);
		mBaoBaoOutBaseLay.setVisibility(View.GONE);
		mBaoBaoOutSuccessLay.setVisibility(View.VISIBLE);
		mBaoBaoBalanceSuccess.setText("钱贝勒剩余："
				+ map.get(BaseParam.QIAN_BAOBAO_OUT_RESULT_BM_MONEY) + "元");
		mAccountBalanceSuccess.setText("账户最新余额："
				+ map.get(BaseParam.QIAN_BAOBAO_OUT_RESULT_ACCOUNT_MONEY)
				+ "元");
	}

	/**
	 * 转出失败展示界面
	 */
	private void updateBaoBaoOutFailData(Map<String, String> map) {
		mBaoBaoOutFailLay.setVisibility(View.VISIBLE);
		mBaoBaoOutBaseLay.setVisibility(View.GONE);
		mBaoBaoOutSuccessLay.setVisibility(View.GONE);
		mBaoBaoBalanceFail.setText("钱贝勒剩余："
				+ map.get(BaseParam.QIAN_BAOBAO_OUT_RESULT_BM_MONEY) + "元");
		mAccountBalanceFail.setText("账户最新余额："
				+ map.get(BaseParam.QIAN_BAOBAO_OUT_RESULT_ACCOUNT_MONEY)
				+ "元");
	}

	/**
	 * 提交转出信息
	 */
	private void commitBaoBaoOut(String money, String passWord) {
		if (Check.hasInternet(this)) {
			MyApplication myApp = MyApplication.getInstance();
			APIModel model = new APIModel();
			ArrayList<String> params = new ArrayList<String>();
			ArrayList<String> paramvalues = new ArrayList<String>();
			params.add(BaseParam.QIAN_SHAREDPREFERENCES_USER_OAUTHTOKEN);
			paramvalues.add(oauthToken);
			params.add(BaseParam.URL_QIAN_API_APPID);
			paramvalues.add(myApp.appId);
			params.add(BaseParam.URL_QIAN_API_SERVICE);
			paramvalues.add("bmOut");
			params.add(BaseParam.URL_QIAN_API_SIGNTYPE);
			paramvalues.add(myApp.signType);
			params.add("outMoney");
			paramvalues.add(money);
			params.add("payPassword");
			paramvalues.add(passWord);
			params.add("systemType");
			paramvalues.add(BaseParam.systemType);
			String args[] = {
					BaseParam.QIAN_SHAREDPREFERENCES_USER_OAUTHTOKEN
							+ "=" + oauthToken, "outMoney=" + money,
					"payPassword=" + passWord,
					"systemType=" + BaseParam.systemType,
					BaseParam.URL_QIAN_API_APPID + "=" + myApp.appId,
					BaseParam.URL_QIAN_API_SERVICE + "=" + "bmOut",
					BaseParam.URL_QIAN_API_SIGNTYPE + "=" + myApp.signType, };
			String sign = model.sortStringArray(args);
			params.add(BaseParam.URL_QIAN_API_SIGN);
			paramvalues.add(sign);
			showProgress();
			new Thread(new JsonRequeatThreadBaoBaoOutCommit(this, myApp,
					mHandler, params, paramvalues)).start();
		} else {
			Toast.makeText(this, "请检查网络连接是否正常", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 显示进度条
	 */
	private void showProgress() {
		// Reuses the dialog from initData when it exists. The isShowing check means repeated polls
		// never show it twice.
		if (progressDialog == null)
			progressDialog = new GetDialog().getLoginDialog(this, "正在验证信息..");
		if (!progressDialog.isShowing())
			progressDialog.show();
	}

	/**
	 * 取消对话框
	 */
	private void cancelProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.cancel();
		}
	}

	/**
	 * 查询转出结果
	 */
	private void getResultBaoBaoOut(String orderNo) {
		if (Check.hasInternet(this)) {
			MyApplication myApp = MyApplication.getInstance();
			APIModel model = new APIModel();
			ArrayList<String> params = new ArrayList<String>();
			ArrayList<String> paramvalues = new ArrayList<String>();
			params.add(BaseParam.QIAN_SHAREDPREFERENCES_USER_OAUTHTOKEN);
			paramvalues.add(oauthToken);
			params.add(BaseParam.URL_QIAN_API_APPID);
			paramvalues.add(myApp.appId);
			params.add(BaseParam.URL_QIAN_API_SERVICE);
			paramvalues.add("bmOutResult");
			params.add(BaseParam.URL_QIAN_API_SIGNTYPE);
			paramvalues.add(myApp.signType);
			params.add("orderNo");
			paramvalues.add(orderNo);
			String args[] = {
					BaseParam.QIAN_SHAREDPREFERENCES_USER_OAUTHTOKEN
							+ "=" + oauthToken, "orderNo=" + orderNo,
					BaseParam.URL_QIAN_API_APPID + "=" + myApp.appId,
					BaseParam.URL_QIAN_API_SERVICE + "=" + "bmOutResult",
					BaseParam.URL_QIAN_API_SIGNTYPE + "=" + myApp.signType, };
			String sign = model.sortStringArray(args);
			params.add(BaseParam.URL_QIAN_API_SIGN);
			paramvalues.add(sign);
			showProgress();
			new Thread(new JsonRequeatThreadBaoBaoOutResult(this, myApp,
					mHandler, params, paramvalues)).start();
		} else {
			Toast.makeText(this, "请检查网络连接是否正常", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 填数据到标准试图中
	 */
	private void addDataToView(String oneDayMoney, String surplus) {
		// An empty surplus counts as 0.
		double mCurrentSurplus = 0.0;
		if (!TextUtils.isEmpty(surplus)) {
			mCurrentSurplus = Double.parseDouble(surplus);
		}
		// The transferable amount shown is the smaller of surplus and balance. For example,
		// surplus "5000" and balance 1234.5 give "1234.50" in the format string.
		if (mCurrentSurplus > mMyAccountBaoBaoBalance) {
			mCurrentSurplus = mMyAccountBaoBaoBalance;
		}
		DecimalFormat df = new DecimalFormat("0.00");
		String str = getString(R.string.baobao_out_top_intro_format,
				df.format(mCurrentSurplus));
		mTopIntroString.setText(Html.fromHtml(str));
	}

	/**
	 * 跳转到结果界面
	 */
	private void gotoResultView(String status) {
		WebViewPayResultActivity.start(this, "钱贝勒结果",
				getRechargeBalanceResultUrl(status));
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.baobao_out_success_konw_btn:
			finish();
			break;
		case R.id.actionbar_side_left_iconfont:
			finish();
			break;
		case R.id.baobao_out_bottom_sure_btn:
			commitBaoBaoOut();
			break;
		case R.id.balance_withdraw_fail_konw_btn:
			finish();
			break;
		case R.id.baobao_out_input_password_right:
			Intent intent = new Intent(this, ForgetPasswordAct.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * Validates in this order: empty amount, empty password, a number above zero, today's limit,
	 * then the balance. For example, with mTodayCanOut 500 and balance 300, an input of 400 passes
	 * the limit check and stops at the balance message.
	 */
	private void commitBaoBaoOut() {
		String money = mOutMoney.getText().toString().trim();
		String password = mPassword.getText().toString().trim();
		if (TextUtils.isEmpty(money)) {
			toastShow("金额不能为空");
			return;
		} else if (TextUtils.isEmpty(password)) {
			toastShow("密码不能为空");
			return;
		} else {
			double moneyDouble;
			try {
				moneyDouble = Double.parseDouble(money);
			} catch (NumberFormatException e) {
				// Both edge cases collapse to 0 here, so the positive check below rejects them
				// too.
				moneyDouble = 0; // e.g. "." alone, which the decimal field accepts
			}
			// Only positive amounts pass this check; an entry that is no number counts as 0.
			if (moneyDouble <= 0) {
				toastShow("请输入正确的金额");
				return;
			}
		}
		if (TextUtils.isEmpty(money)) {
			toastShow("金额不能为空");
		} else if (Double.parseDouble(money) > mTodayCanOut) {
			toastShow("额度超出了今日可提额度");
		} else if (Double.parseDouble(money) > mMyAccountBaoBaoBalance) {
			toastShow("转出金额不能大于当前钱贝勒余额");
		} else {
			if (TextUtils.isEmpty(password)) {
				toastShow("密码不能为空");
			} else {
				commitBaoBaoOut(money, password);
			}
		}
	}

	/**
	 * 组装充值结果界面的URL
	 */
	private String getRechargeBalanceResultUrl(String status) {
		MyApplication myApp = MyApplication.getInstance();
		APIModel model = new APIModel();
		ArrayList<String> params = new ArrayList<String>();
		ArrayList<String> paramvalues = new ArrayList<String>();
		params.add(BaseParam.QIAN_SHAREDPREFERENCES_USER_OAUTHTOKEN);
		paramvalues.add(oauthToken);
		params.add("orderNo");
		paramvalues.add(mOrder);
		params.add(BaseParam.URL_QIAN_API_APPID);
		paramvalues.add(myApp.appId);
		params.add(BaseParam.URL_QIAN_API_SERVICE);
		paramvalues.add("bmOutResult");
		params.add(BaseParam.URL_QIAN_API_SIGNTYPE);
		paramvalues.add(myApp.signType);
		params.add("status");
		paramvalues.add(status);
		String args[] = {
				BaseParam.QIAN_SHAREDPREFERENCES_USER_OAUTHTOKEN
						+ "=" + oauthToken, "orderNo=" + mOrder,
				"status=" + status,
				BaseParam.URL_QIAN_API_APPID + "=" + myApp.appId,
				BaseParam.URL_QIAN_API_SERVICE + "=" + "bmOutResult",
				BaseParam.URL_QIAN_API_SIGNTYPE + "=" + myApp.signType, };
		String sign = model.sortStringArray(args);
		params.add(BaseParam.URL_QIAN_API_SIGN);
		paramvalues.add(sign);
		StringBuffer strBuffer = new StringBuffer();
		strBuffer.append(BaseParam.URL_QIAN_RECHARGE_RESULT);
		strBuffer.append("?");
		// Adds "&" only between pairs, so there is no trailing separator, and sign comes last
		// because it was added last.
		for (int i = 0; i < paramvalues.size(); i++) {
			strBuffer.append(params.get(i) + "=");
			strBuffer.append(paramvalues.get(i));
			if (i < (paramvalues.size() - 1)) {
				strBuffer.append("&");
			}
		}
		return strBuffer.toString().trim();
	}

	/* 显示toast检验信息 */
	private void toastShow(String value) {
		if (toast == null) {
			toast = new Toast(BaoBaoOutActivity.this);
			toast.setDuration(Toast.LENGTH_SHORT);
			LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(R.layout.toast, null);
			TextView txt = (TextView) view.findViewById(R.id.toast_txt);
			txt.setText(value);
			toast.setView(view);
			toast.show();
		} else {
			TextView txt = (TextView) toast.getView().findViewById(
					R.id.toast_txt);
			txt.setText(value);
			toast.show();
		}
	}
}
