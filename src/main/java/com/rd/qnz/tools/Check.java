package com.rd.qnz.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络检查、JSON 取值与接口错误码的提示文字。
 */
public class Check {

	public static boolean hasInternet(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** 取字段的字符串值，没有该字段或为 null 时返回 "" */
	public static String jsonGetStringAnalysis(JSONObject object, String key) throws JSONException {
		if (object == null || !object.has(key) || object.isNull(key)) {
			return "";
		}
		return object.getString(key);
	}

	/** 错误码对应的提示 */
	public static String checkReturn(String errorCode) {
		if (errorCode == null) {
			return "连接服务器异常";
		}
		switch (errorCode) {
		case "TOKEN_NOT_EXIST":
			return "登录信息不存在,请重新登录";
		case "TOKEN_EXPIRED":
			return "登录已过期,请重新登录";
		case "SIGN_ERROR":
			return "签名错误";
		case "APPID_ERROR":
			return "应用编号错误";
		case "SERVICE_NOT_EXIST":
			return "服务不存在";
		case "PARAM_ERROR":
			return "参数错误";
		case "USER_NOT_EXIST":
			return "用户不存在";
		case "PASSWORD_ERROR":
			return "密码错误";
		case "REFRESH_TOKEN_ERROR":
			return "刷新令牌无效,请重新登录";
		case "unusual":
			return "连接服务器异常";
		default:
			return "操作失败";
		}
	}
}
