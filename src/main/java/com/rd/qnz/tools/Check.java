/*
 * Turns connectivity state, JSON fields and server error codes into simple results. hasInternet
 * reports whether an active network is connected, jsonGetStringAnalysis turns absent or null
 * fields into "", and checkReturn maps an error code to the message shown to the user.
 */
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
		// A missing ConnectivityManager and no active network both count as offline rather than
		// throwing.
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** 取字段的字符串值，没有该字段或为 null 时返回 "" */
	public static String jsonGetStringAnalysis(JSONObject object, String key) throws JSONException {
		// isNull catches a JSON null, which getString would return as the text "null". A null
		// object also gives "" instead of throwing.
		if (object == null || !object.has(key) || object.isNull(key)) {
			return "";
		}
		return object.getString(key);
	}

	/** 错误码对应的提示 */
	public static String checkReturn(String errorCode) {
		// A switch on a null String throws NullPointerException, so this check must stay first.
		// null then gets the same text as "unusual".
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
		case "PHONE_ERROR":
			return "手机号码格式不正确";
		case "PHONE_EXIST":
			return "该手机号已被使用";
		case "CODE_ERROR":
			return "验证码错误";
		case "PASSWORD_FORMAT_ERROR":
			return "密码不能少于6位";
		case "PASSWORD_DIFFERENT":
			return "两次密码不一致";
		case "PAY_PASSWORD_ERROR":
			return "交易密码错误";
		case "REAL_EXIST":
			return "已实名认证";
		case "REAL_NOT_VERIFIED":
			return "请先实名认证";
		case "REALNAME_ERROR":
			return "真实姓名或身份证号不正确";
		case "CARDID_ERROR":
			return "身份证号码不正确";
		case "RESET_NOT_ALLOWED":
			return "请先验证身份";
		case "PRODUCT_NOT_EXIST":
			return "产品不存在";
		case "PRODUCT_NOT_ON_SALE":
			return "产品不在售";
		case "MONEY_ERROR":
			return "金额不正确";
		case "MONEY_LOW":
			return "投资金额低于起投金额";
		case "PRODUCT_BALANCE_NOT_ENOUGH":
			return "投资金额超过可投金额";
		case "BALANCE_NOT_ENOUGH":
			return "余额不足";
		case "NOT_NEW_HAND":
			return "该产品为新手标您无法投资";
		case "BANK_NOT_EXIST":
			return "请先绑定银行卡";
		case "OUT_LIMIT":
			return "超出今日可转出金额";
		case "ORDER_NOT_EXIST":
			return "订单不存在";
		// "no" and "unusual" are compared exactly, so "NO" falls to the default; any unlisted
		// code, including "", gives "操作失败".
		case "no":
			return "已加载全部数据";
		case "unusual":
			return "连接服务器异常";
		default:
			return "操作失败";
		}
	}
}
