/*
 * Binds a bank card by sending the card number, the province and city chosen from a local area
 * table, the stored real name and a trade password. Users without a pay password enter a new one
 * twice; others enter their existing one. The area picker reads a SQLite table that areas()
 * creates and fills on first use. On success the handler records locally that a card is bound and
 * a pay password exists, then asks for fresh user status.
 */
package com.rd.qnz.my;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.rd.qnz.R;
import com.rd.qnz.custom.APIModel;
import com.rd.qnz.custom.KeyPatternActivity;
import com.rd.qnz.custom.MyApplication;
import com.rd.qnz.custom.Profile;
import com.rd.qnz.login.LoginGaiAct;
import com.rd.qnz.popup.CustomProgressDialog;
import com.rd.qnz.popup.GetDialog;
import com.rd.qnz.tools.AppTool;
import com.rd.qnz.tools.Area;
import com.rd.qnz.tools.BaseParam;
import com.rd.qnz.tools.Check;
import com.rd.qnz.tools.webservice.JsonRequeatThreadMyAddBank;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 绑定银行卡：卡号、开户省市（从省市表里选）和交易密码；还没有交易密码时在这里设置（填两次）。
 */
public class SettingOneBankcardActivity extends KeyPatternActivity {

	private SharedPreferences sp;
	private EditText bank_number, bank_password, first_jypassword, first_rejypassword;
	private TextView bank_city;
	private CustomProgressDialog progressDialog;
	/**
	 * Both stay empty until a city row is tapped, and they are set together, so commit only needs
	 * to check city.
	 */
	private String province = "", city = "";
	/** 还没有交易密码 */
	private boolean first;

	public static void start(Context context) {
		context.startActivity(new Intent(context, SettingOneBankcardActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_setting_to_bankcard);
		sp = getSharedPreferences(BaseParam.QIAN_SHAREDPREFERENCES_USER, Context.MODE_PRIVATE);
		TextView back = (TextView) findViewById(R.id.actionbar_side_left);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.actionbar_side_name)).setText("绑定银行卡");
		((TextView) findViewById(R.id.bank_username)).setText(sp.getString(BaseParam.QIAN_SHAREDPREFERENCES_USER_REALNAME, ""));
		bank_number = (EditText) findViewById(R.id.bank_number);
		bank_password = (EditText) findViewById(R.id.bank_password);
		first_jypassword = (EditText) findViewById(R.id.first_jypassword);
		first_rejypassword = (EditText) findViewById(R.id.first_rejypassword);
		// A pay password status of "0" shows the two new-password fields and hides the single
		// existing-password field.
		first = Profile.getUserPayPassWordStatus().equals("0");
		findViewById(R.id.first_password_linear).setVisibility(first ? View.VISIBLE : View.GONE);
		findViewById(R.id.bank_password_text).setVisibility(first ? View.GONE : View.VISIBLE);
		bank_password.setVisibility(first ? View.GONE : View.VISIBLE);
		bank_city = (TextView) findViewById(R.id.bank_city);
		bank_city.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showCity();
			}
		});
		findViewById(R.id.commit).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				commit();
			}
		});
	}

	private void commit() {
		String number = bank_number.getText().toString().trim();
		// Reads whichever password field is visible in the current mode.
		String password = (first ? first_jypassword : bank_password).getText().toString().trim();
		if (number.equals("")) {
			bank_number.setError("卡号不能为空");
		} else if (city.equals("")) {
			Toast.makeText(this, "请选择开户城市", Toast.LENGTH_SHORT).show();
		} else if (password.equals("")) {
			(first ? first_jypassword : bank_password).setError("交易密码不能为空");
		} else if (first && !password.equals(first_rejypassword.getText().toString().trim())) {
			// Only in first-password mode does the confirmation field exist and get compared. This
			// check runs only after the password is known to be non-empty.
			first_rejypassword.setError("两次密码不一致");
		} else {
			ArrayList<String> param = new ArrayList<String>(), value = new ArrayList<String>();
			// The real name comes from preferences, matching the name shown in the form, not from
			// any input.
			APIModel.params(param, value, "myAddBank", BaseParam.QIAN_SHAREDPREFERENCES_USER_OAUTHTOKEN,
					sp.getString(BaseParam.QIAN_SHAREDPREFERENCES_USER_OAUTHTOKEN, ""), "realName",
					sp.getString(BaseParam.QIAN_SHAREDPREFERENCES_USER_REALNAME, ""), "cardNo", number, "province", province, "city", city,
					"payPassword", password);
			progressDialog = new GetDialog().getLoginDialog(this, "正在提交..");
			progressDialog.show();
			new Thread(new JsonRequeatThreadMyAddBank(this, (MyApplication) getApplication(), handler, param, value)).start();
		}
	}

	/** 选省市：左边省，点一个省右边列出它的市，点市即选定 */
	private void showCity() {
		// Tapping a province only remembers its name in picked and loads its cities. The province
		// and city fields change only when a city is tapped, so closing the dialog after a
		// province tap keeps the earlier choice.
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.alert_dialog_city);
		final ListView cities = (ListView) dialog.findViewById(R.id.bank_list_city);
		// Rows whose pid is "001" fill the left list. cityRows is reused so the city listener
		// always reads the rows currently shown.
		final List<String[]> provinceRows = areas("001"), cityRows = new ArrayList<String[]>();
		// A one-element array lets the anonymous listeners write the chosen province name through
		// a final local.
		final String[] picked = new String[1];
		ListView provinces = (ListView) dialog.findViewById(R.id.bank_list_province);
		list(provinces, provinceRows);
		provinces.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				picked[0] = provinceRows.get(position)[1];
				cityRows.clear();
				// A province row's nid, at index 0, is used as the pid to find its cities.
				cityRows.addAll(areas(provinceRows.get(position)[0]));
				list(cities, cityRows);
			}
		});
		cities.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				province = picked[0];
				city = cityRows.get(position)[1];
				bank_city.setText(province + " " + city);
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Shows only the names at index 1. Positions line up with rows, so a click position maps back
	 * to the same row.
	 */
	private void list(ListView view, List<String[]> rows) {
		List<String> names = new ArrayList<String>();
		for (String[] row : rows) {
			names.add(row[1]);
		}
		view.setAdapter(new ArrayAdapter<String>(this, R.layout.alert_dialog_city_item, R.id.text, names));
	}

	/** pid 下的地区 {nid, name}；省市表第一次用时建好，执行 Area.area_bank 的语句填入 */
	private List<String[]> areas(String pid) {
		// Opened and closed on every call, so no handle is held between picks.
		SQLiteDatabase db = openOrCreateDatabase("area.db", MODE_PRIVATE, null);
		// Version 0 marks a fresh file. The table is created and filled in one transaction, and
		// the version is set inside it, so later calls skip straight to the query.
		if (db.getVersion() == 0) {
			db.beginTransaction();
			db.execSQL("create table area_bank (id integer primary key, nid text, pid text, name text)");
			for (String sql : Area.area_bank) {
				db.execSQL(sql);
			}
			db.setVersion(1);
			db.setTransactionSuccessful();
			db.endTransaction();
		}
		// Ordering by id keeps the rows in the order the insert statements added them.
		Cursor c = db.rawQuery("select nid, name from area_bank where pid = ? order by id", new String[] { pid });
		List<String[]> rows = new ArrayList<String[]>();
		while (c.moveToNext()) {
			rows.add(new String[] { c.getString(0), c.getString(1) });
		}
		c.close();
		db.close();
		return rows;
	}

	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			progressDialog.dismiss();
			// The reply nests a list of maps inside the first list element, and its first map
			// holds the result.
			Map<String, String> map = ((List<Map<String, String>>) msg.getData().getParcelableArrayList(BaseParam.URL_REQUEAT_MY_BANKLIST).get(0)).get(0);
			String error = map.get("errorCode");
			if (map.get("resultCode").equals("1")) {
				// Marks the card as bound and the pay password as set, so other screens read the
				// new state before the status refresh returns.
				sp.edit().putString(BaseParam.QIAN_SHAREDPREFERENCES_USER_BANKSTATUS, "1")
						.putString(BaseParam.QIAN_SHAREDPREFERENCES_USER_PAYPWDFLAG, BaseParam.QIAN_USER_STATUS_INFO_PAY_PWD_STATUS_YES).commit();
				AppTool.getUserStatusInfoRequest();
				Toast.makeText(SettingOneBankcardActivity.this, "银行卡绑定成功", Toast.LENGTH_SHORT).show();
				finish();
			} else {
				Toast.makeText(SettingOneBankcardActivity.this, Check.checkReturn(error), Toast.LENGTH_SHORT).show();
				if (error.equals("TOKEN_NOT_EXIST") || error.equals("TOKEN_EXPIRED")) {
					startActivity(new Intent(SettingOneBankcardActivity.this, LoginGaiAct.class));
				}
			}
		}
	};
}
