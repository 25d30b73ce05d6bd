/*
 * Static readers for the saved login user. Each call reads one key from the
 * QIAN_SHAREDPREFERENCES_USER preferences through MyApplication.getInstance(), so no value is
 * cached and the application must already be created.
 */
package com.rd.qnz.custom;

import android.content.Context;

import com.rd.qnz.tools.BaseParam;

/**
 * 已保存的登录用户：令牌与状态（登录时保存，AppTool.getUserStatusInfoRequest 刷新），没有时为 ""。
 */
public class Profile {

	private static String get(String key) {
		// A missing key comes back as "", which callers such as the token check in
		// WebBannerViewNeedAccesTokenActivity treat as not set.
		return MyApplication.getInstance().getSharedPreferences(BaseParam.QIAN_SHAREDPREFERENCES_USER, Context.MODE_PRIVATE).getString(key, "");
	}

	public static String getoAutoToken() {
		return get(BaseParam.QIAN_SHAREDPREFERENCES_USER_OAUTHTOKEN);
	}

	/** "0" 未实名 */
	public static String getUserRealNameStatus() {
		return get(BaseParam.QIAN_SHAREDPREFERENCES_USER_REALSTATUS);
	}

	/** "0" 未设交易密码，"1"（QIAN_USER_STATUS_INFO_PAY_PWD_STATUS_YES）已设 */
	public static String getUserPayPassWordStatus() {
		return get(BaseParam.QIAN_SHAREDPREFERENCES_USER_PAYPWDFLAG);
	}

	/** "0" 不能再投新手标 */
	public static String getUserIsNewHandStatus() {
		return get(BaseParam.QIAN_USER_STATUS_INFO_NEW_HAND_STATUS);
	}

	/** "1" 需要弹出绑定银行卡 */
	public static String getUserNeedPopStatus() {
		return get(BaseParam.QIAN_USER_STATUS_INFO_NEED_POP_STATUS);
	}
}
