/*
 * Records a gesture password in two steps. The first pattern of at least four cells is kept in
 * first; an equal second drawing stores its hash under the user's key and sets
 * MyApplication.isLock. LockActivity uses the same key and hash, so both must compute them
 * identically to match.
 */
package com.rd.qnz.gustruelock;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;
import android.widget.Toast;

import com.rd.qnz.R;
import com.rd.qnz.custom.APIModel;
import com.rd.qnz.custom.MyApplication;
import com.rd.qnz.tools.BaseParam;

import java.util.List;

/**
 * 设置手势密码：同样的图案画两次即为登录用户保存（只存摘要）；少于 4 个点不行；重设从头开始。
 */
public class LockSetupActivity extends Activity implements LockPatternView.OnPatternListener {

	private LockPatternView lock_pattern;
	private TextView hint;
	/** 第一次画的图案 */
	private String first;

	/** 登录用户的手势密码在用户配置里的 key */
	static String key(SharedPreferences sp) {
		// The user id is part of the key, so each user on the device keeps a separate pattern.
		return "lockPattern" + sp.getString(BaseParam.QIAN_SHAREDPREFERENCES_USER_USERID, "");
	}

	/** 存放的是用户编号与图案的摘要，不是图案本身 */
	static String hash(SharedPreferences sp, String pattern) {
		// The stored value is md5(userId + ":" + pattern), so the same drawing gives different
		// values for different users.
		return APIModel.md5(sp.getString(BaseParam.QIAN_SHAREDPREFERENCES_USER_USERID, "") + ":" + pattern);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lock_setup);
		hint = (TextView) findViewById(R.id.hzssmmTextView);
		lock_pattern = (LockPatternView) findViewById(R.id.lock_pattern);
		lock_pattern.setOnPatternListener(this);
		findViewById(R.id.resetTextView).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				first = null;
				hint.setText("请绘制手势密码");
				lock_pattern.clearPattern();
			}
		});
	}

	@Override
	public void onPatternDetected(List<LockPatternView.Cell> pattern) {
		String drawn = LockPatternView.patternToString(pattern);
		// Length is the cell count, one digit per cell. A short drawing leaves first unchanged.
		if (drawn.length() < 4) {
			hint.setText(R.string.lockpattern_recording_incorrect_too_short);
			lock_pattern.setDisplayMode(LockPatternView.DisplayMode.Wrong);
		} else if (first == null) {
			first = drawn;
			hint.setText("请再次绘制手势密码");
			lock_pattern.clearPattern();
		} else if (!first.equals(drawn)) {
			hint.setText("与第一次绘制的不一致，请再画一次");
			lock_pattern.setDisplayMode(LockPatternView.DisplayMode.Wrong);
		} else {
			SharedPreferences sp = getSharedPreferences(BaseParam.QIAN_SHAREDPREFERENCES_USER, MODE_PRIVATE);
			sp.edit().putString(key(sp), hash(sp, drawn)).commit();
			((MyApplication) getApplication()).isLock = true;
			Toast.makeText(this, "手势密码设置成功", Toast.LENGTH_SHORT).show();
			finish();
		}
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
