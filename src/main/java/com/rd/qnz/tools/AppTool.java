package com.rd.qnz.tools;

import android.content.SharedPreferences;

import com.rd.qnz.custom.APIModel;
import com.rd.qnz.custom.MyApplication;
import com.rd.qnz.custom.Profile;
import com.rd.qnz.tools.webservice.JsonRequest;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 公用的工具方法。
 */
public class AppTool {

	/**
	 * 在后台向接口取登录用户的实名、交易密码、新手与弹出绑卡状态，成功后保存（Profile 读取）。
	 * 没有登录时什么也不做。
	 */
	public static void getUserStatusInfoRequest() {
		final MyApplication myApp = MyApplication.getInstance();
		final String token = Profile.getoAutoToken();
		if (token.equals("")) {
			return;
		}
		new Thread(new Runnable() {
			public void run() {
				ArrayList<String> param = new ArrayList<String>();
				ArrayList<String> value = new ArrayList<String>();
				param.add(BaseParam.QIAN_SHAREDPREFERENCES_USER_OAUTHTOKEN);
				value.add(token);
				param.add(BaseParam.URL_QIAN_API_APPID);
				value.add(MyApplication.appId);
				param.add(BaseParam.URL_QIAN_API_SERVICE);
				value.add("getUserStatusInfo");
				param.add(BaseParam.URL_QIAN_API_SIGNTYPE);
				value.add(myApp.signType);
				String[] array = new String[param.size()];
				for (int i = 0; i < array.length; i++) {
					array[i] = param.get(i) + "=" + value.get(i);
				}
				param.add(BaseParam.URL_QIAN_API_SIGN);
				value.add(new APIModel().sortStringArray(array));
				HashMap<String, String> map = new JsonRequest(myApp, myApp).getWebserviceResult_getQIANUserStatusInfo(param, value);
				if (!"1".equals(map.get("resultCode"))) {
					return;
				}
				SharedPreferences.Editor editor = myApp.getSharedPreferences(BaseParam.QIAN_SHAREDPREFERENCES_USER, 0).edit();
				for (String key : new String[] { BaseParam.QIAN_SHAREDPREFERENCES_USER_REALSTATUS, BaseParam.QIAN_SHAREDPREFERENCES_USER_PAYPWDFLAG,
						BaseParam.QIAN_USER_STATUS_INFO_NEW_HAND_STATUS, BaseParam.QIAN_USER_STATUS_INFO_NEED_POP_STATUS }) {
					if (map.containsKey(key)) {
						editor.putString(key, map.get(key));
					}
				}
				editor.commit();
			}
		}).start();
	}

	/** 接口的时间（秒数）显示为 yyyy-MM-dd HH:mm（充值提现记录） */
	public static String getMsgTwoDateDistance(String time) {
		return time == null || !time.matches("\\d+") ? getMsgTwoDateDistance1(time) : new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm", java.util.Locale.CHINA).format(new java.util.Date(Long.parseLong(time) * 1000));
	}

	/** 接口的时间（秒数）与今天相隔的天数：今天、N天前、N天后（我的钱袋的最近投资与回款） */
	public static String getMsgTwoDateDistance2(String time) {
		if (time == null || !time.matches("\\d+")) {
			return time == null ? "" : time;
		}
		long days = localDay(Long.parseLong(time) * 1000) - localDay(System.currentTimeMillis());
		return days == 0 ? "今天" : days < 0 ? -days + "天前" : days + "天后";
	}

	private static long localDay(long millis) {
		return Math.floorDiv(millis + java.util.TimeZone.getDefault().getOffset(millis), 86400000L);
	}

	/** 接口的时间（秒数）显示为日期 yyyy-MM-dd；不是数字时原样显示 */
	public static String getMsgTwoDateDistance1(String time) {
		if (time == null || !time.matches("\\d+")) {
			return time == null ? "" : time;
		}
		return new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.CHINA).format(new java.util.Date(Long.parseLong(time) * 1000));
	}
}
