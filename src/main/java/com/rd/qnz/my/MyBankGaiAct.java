/*
 * Shows the user's bound bank card, or an add-card prompt when there is none. The card is fetched
 * on create and again on every restart, so a card just added elsewhere appears on return. The
 * reply handler switches between the card view, the empty prompt and an error toast.
 */
package com.rd.qnz.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;
import android.widget.Toast;

import com.rd.qnz.R;
import com.rd.qnz.custom.APIModel;
import com.rd.qnz.custom.KeyPatternActivity;
import com.rd.qnz.custom.MyApplication;
import com.rd.qnz.login.LoginGaiAct;
import com.rd.qnz.tools.BaseParam;
import com.rd.qnz.tools.Check;
import com.rd.qnz.tools.webservice.JsonRequeatThreadMyBankGai;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 我的银行卡：显示用户绑定的卡；没有卡时可去添加。
 */
public class MyBankGaiAct extends KeyPatternActivity {

	/**
	 * Entry point for other screens, so callers need not build the intent.
	 */
	public static void start(Context context) {
		context.startActivity(new Intent(context, MyBankGaiAct.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_mybank_gai);
		TextView back = (TextView) findViewById(R.id.actionbar_side_left);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.actionbar_side_name)).setText("我的银行卡");
		findViewById(R.id.my_bank_no_btn).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SettingOneBankcardActivity.start(MyBankGaiAct.this);
			}
		});
		startDataRequest();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Returning from the add-card screen restarts this activity, and the reload shows the new
		// card.
		startDataRequest();
	}

	private void startDataRequest() {
		ArrayList<String> param = new ArrayList<String>(), value = new ArrayList<String>();
		APIModel.params(param, value, "myBankGai", BaseParam.QIAN_SHAREDPREFERENCES_USER_OAUTHTOKEN,
				getSharedPreferences(BaseParam.QIAN_SHAREDPREFERENCES_USER, Context.MODE_PRIVATE).getString(BaseParam.QIAN_SHAREDPREFERENCES_USER_OAUTHTOKEN, ""));
		new Thread(new JsonRequeatThreadMyBankGai(this, (MyApplication) getApplication(), handler, param, value)).start();
	}

	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The reply is nested: the list's first element is itself a list of maps, and its
			// first map holds resultCode, errorCode and the card fields.
			Map<String, String> card = ((List<Map<String, String>>) msg.getData().getParcelableArrayList(BaseParam.URL_REQUEAT_MY_BANK).get(0)).get(0);
			String error = card.get("errorCode");
			boolean hasCard = card.get("resultCode").equals("1");
			findViewById(R.id.my_bank_lay).setVisibility(hasCard ? View.VISIBLE : View.GONE);
			// The empty prompt appears only when errorCode is "no". Any other failure hides both
			// layouts and shows a toast instead.
			findViewById(R.id.my_bank_no_lay).setVisibility(hasCard || !error.equals("no") ? View.GONE : View.VISIBLE);
			if (hasCard) {
				// Only the last four digits are shown: "6222020200112233" becomes "**** **** ****
				// 2233". Math.max keeps a number shorter than four, such as "12", whole.
				String cardNo = card.get("cardNo");
				((TextView) findViewById(R.id.my_bank_name)).setText(card.get("bankName"));
				((TextView) findViewById(R.id.my_bank_code)).setText("**** **** **** " + cardNo.substring(Math.max(0, cardNo.length() - 4)));
				((TextView) findViewById(R.id.my_bank_user_name)).setText(card.get("realName"));
			} else if (!error.equals("no")) {
				// Token errors also open the login screen, while other errors only show their
				// mapped text.
				Toast.makeText(MyBankGaiAct.this, Check.checkReturn(error), Toast.LENGTH_SHORT).show();
				if (error.equals("TOKEN_NOT_EXIST") || error.equals("TOKEN_EXPIRED")) {
					startActivity(new Intent(MyBankGaiAct.this, LoginGaiAct.class));
				}
			}
		}
	};
}
