/*
 * Unlock screen for the gesture password. The pattern drawn is hashed the same way as in
 * LockSetupActivity and compared with the value stored under the user's key. Success sets
 * MyApplication.isLock and closes the screen. Either link clears the saved tokens and opens
 * LoginGaiAct. Five wrong attempts or the forget link also delete the stored pattern.
 */
package com.rd.qnz.gustruelock;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.rd.qnz.R;
import com.rd.qnz.custom.MyApplication;
import com.rd.qnz.login.LoginGaiAct;
import com.rd.qnz.tools.BaseParam;

import java.util.List;

/**
 * 手势密码解锁：画对登录用户的图案即解锁；画错显示剩余次数，用完则退出登录去登录页。
 * 忘记手势密码、换账号登录也去登录页；还没设手势密码时去设置。
 */
public class LockActivity extends Activity implements LockPatternView.OnPatternListener {

	private SharedPreferences sp;
	private LockPatternView lock_pattern;
	private TextView count;
	/**
	 * Attempts left. It is decremented before the check, so with 5 the fifth wrong pattern logs
	 * out: wrong 1 shows 4, wrong 4 shows 1, wrong 5 reaches 0.
	 */
	private int left = 5;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sp = getSharedPreferences(BaseParam.QIAN_SHAREDPREFERENCES_USER, MODE_PRIVATE);
		// If this user has no stored pattern, go to setup and return before the layout is set, so
		// no view is touched.
		if (sp.getString(LockSetupActivity.key(sp), "").equals("")) {
			startActivity(new Intent(this, LockSetupActivity.class));
			finish();
			return;
		}
		setContentView(R.layout.activity_lock);
		String phone = sp.getString(BaseParam.QIAN_SHAREDPREFERENCES_USER_PHONE, "");
		((TextView) findViewById(R.id.name)).setText(phone.length() == 11 ? phone.substring(0, 3) + "****" + phone.substring(7) : phone);
		count = (TextView) findViewById(R.id.count);
		lock_pattern = (LockPatternView) findViewById(R.id.lock_pattern);
		lock_pattern.setOnPatternListener(this);
		findViewById(R.id.forget).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				logout(true);
			}
		});
		findViewById(R.id.other).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				logout(false);
			}
		});
	}

	/** 退出登录去登录页；forget 时也删掉手势密码，登录后重新设置 */
	private void logout(boolean forget) {
		SharedPreferences.Editor editor = sp.edit();
		if (forget) {
			editor.remove(LockSetupActivity.key(sp));
		}
		// Tokens are set to "", which Profile reads as no token. commit writes them before the
		// login screen starts.
		editor.putString(BaseParam.QIAN_SHAREDPREFERENCES_USER_OAUTHTOKEN, "");
		editor.putString(BaseParam.QIAN_SHAREDPREFERENCES_USER_REFRESHTOKEN, "");
		editor.putString(BaseParam.QIAN_SHAREDPREFERENCES_USER_EXPIRES, "");
		editor.commit();
		startActivity(new Intent(this, LoginGaiAct.class));
		finish();
	}

	@Override
	public void onPatternDetected(List<LockPatternView.Cell> pattern) {
		if (LockSetupActivity.hash(sp, LockPatternView.patternToString(pattern)).equals(sp.getString(LockSetupActivity.key(sp), ""))) {
			((MyApplication) getApplication()).isLock = true;
			finish();
		} else if (--left > 0) {
			count.setText(getString(R.string.lockpattern_error, left));
			lock_pattern.setDisplayMode(LockPatternView.DisplayMode.Wrong);
		} else {
			logout(true);
		}
	}

	/** 返回键不绕过解锁：退到后台 */
	@Override
	public void onBackPressed() {
		moveTaskToBack(true);
	}

	@Override
	public void onPatternStart() {
	}

	@Override
	public void onPatternCleared() {
	}

	@Override
	public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
	}
}
