/*
 * Collects a feedback text, keeps a live count of how many of MAX characters remain, and submits
 * it on a background thread. The login token goes along only when one is stored. APIModel.params
 * fills the parameter lists, and a JsonRequeatThreadMoreSuggest runs the request and posts its
 * reply to MyHandler on the main thread. The handler closes the progress dialog, parses the reply
 * as JSON, and then either thanks the user and finishes or shows the mapped error code.
 */
package com.rd.qnz.more;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.rd.qnz.R;
import com.rd.qnz.custom.APIModel;
import com.rd.qnz.custom.KeyPatternActivity;
import com.rd.qnz.custom.MyApplication;
import com.rd.qnz.custom.Profile;
import com.rd.qnz.popup.CustomProgressDialog;
import com.rd.qnz.popup.GetDialog;
import com.rd.qnz.tools.BaseParam;
import com.rd.qnz.tools.Check;
import com.rd.qnz.tools.webservice.JsonRequeatThreadMoreSuggest;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 意见反馈：写下意见（最多 MAX 字，显示还可输入的字数）提交；登录时带上用户。
 */
public class MoreSuggestAct extends KeyPatternActivity {

	/**
	 * Drives only the remaining-count label, which shows MAX minus the current length: 37
	 * characters typed shows 163, and 210 would show -10.
	 */
	private static final int MAX = 200;
	private MyApplication myApp;
	private EditText more_suggest_content;
	/**
	 * Created in startDataRequest and dismissed in MyHandler. A reply only arrives after a request
	 * has started, so the dialog is set by then.
	 */
	private CustomProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_suggest);
		myApp = (MyApplication) getApplication();
		((TextView) findViewById(R.id.actionbar_side_name)).setText("意见反馈");
		View back = findViewById(R.id.actionbar_side_left);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		more_suggest_content = (EditText) findViewById(R.id.more_suggest_content);
		final TextView more_suggest_count = (TextView) findViewById(R.id.more_suggest_count);
		more_suggest_count.setText(String.valueOf(MAX));
		more_suggest_content.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void afterTextChanged(Editable s) {
				// Runs after every edit, including paste and delete, so the count always matches
				// the text.
				more_suggest_count.setText(String.valueOf(MAX - s.length()));
			}
		});
		findViewById(R.id.more_suggest_commit).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Trimming makes a whitespace-only entry count as empty, which shows the prompt
				// instead of sending.
				String content = more_suggest_content.getText().toString().trim();
				if (content.equals("")) {
					Toast.makeText(MoreSuggestAct.this, "请输入您的意见", Toast.LENGTH_SHORT).show();
				} else {
					startDataRequest(content);
				}
			}
		});
	}

	private void startDataRequest(String content) {
		ArrayList<String> param = new ArrayList<String>();
		ArrayList<String> value = new ArrayList<String>();
		String token = Profile.getoAutoToken();
		// An empty token is treated as not logged in, and the token pair is left out of the
		// request.
		if (!token.equals("")) {
			param.add(BaseParam.QIAN_SHAREDPREFERENCES_USER_OAUTHTOKEN);
			value.add(token);
		}
		// The token pair, when present, is already in the lists at this point, so it is sent along
		// with the service name and the content.
		APIModel.params(param, value, "moreSuggest", BaseParam.QIAN_MY_CONTENT, content);
		progressDialog = new GetDialog().getLoginDialog(this, "正在提交...");
		progressDialog.show();
		// MyHandler is constructed here on the main thread, so its handleMessage runs there and
		// may touch views and the dialog.
		new Thread(new JsonRequeatThreadMoreSuggest(this, myApp, new MyHandler(), param, value)).start();
	}

	private class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			progressDialog.dismiss();
			// The reply arrives as a raw JSON string under the feedback key. A missing or
			// malformed string ends in the JSONException branch.
			String result = msg.getData().getString(BaseParam.URL_REQUEAT_MORE_FEEDBACK);
			try {
				JSONObject reply = new JSONObject(result);
				// Only a resultCode of "1" counts as success. Any other value shows the text that
				// Check.checkReturn maps from errorCode.
				if (Check.jsonGetStringAnalysis(reply, "resultCode").equals("1")) {
					Toast.makeText(MoreSuggestAct.this, "提交成功，谢谢您的意见", Toast.LENGTH_SHORT).show();
					finish();
				} else {
					Toast.makeText(MoreSuggestAct.this, Check.checkReturn(Check.jsonGetStringAnalysis(reply, "errorCode")), Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				Toast.makeText(MoreSuggestAct.this, "连接服务器异常", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
