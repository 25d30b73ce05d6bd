/*
 * Builds request parameters as two parallel lists of keys and values and signs them: each
 * key=value text is sorted, joined with "&" and hashed with MD5 into lowercase hex.
 */
package com.rd.qnz.custom;

import com.rd.qnz.tools.BaseParam;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * 请求签名：把 key=value 对排序后用 & 连接，取其 MD5。
 */
public class APIModel {

	public String sortStringArray(String[] pairs) {
		// Sorting a clone leaves the caller's order untouched. Sorting is on the whole "key=value"
		// text, so {"b=2","a=1"} is hashed as "a=1&b=2".
		String[] sorted = pairs.clone();
		Arrays.sort(sorted);
		StringBuilder sb = new StringBuilder();
		for (String pair : sorted) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(pair);
		}
		return md5(sb.toString());
	}

	/** 请求的参数对：kv 依次为 key、value，再加 appId、service、signType，最后是它们的 sign */
	public static void params(ArrayList<String> param, ArrayList<String> value, String service, String... kv) {
		// kv must hold an even number of items, because kv[i + 1] is read for each key.
		for (int i = 0; i < kv.length; i += 2) {
			param.add(kv[i]);
			value.add(kv[i + 1]);
		}
		param.add(BaseParam.URL_QIAN_API_APPID);
		value.add(MyApplication.appId);
		param.add(BaseParam.URL_QIAN_API_SERVICE);
		value.add(service);
		param.add(BaseParam.URL_QIAN_API_SIGNTYPE);
		value.add(MyApplication.getInstance().signType);
		sign(param, value);
	}

	/** 在参数对最后加上它们的 sign */
	public static void sign(ArrayList<String> param, ArrayList<String> value) {
		String[] pairs = new String[param.size()];
		for (int i = 0; i < pairs.length; i++) {
			pairs[i] = param.get(i) + "=" + value.get(i);
		}
		// The sign is computed before its own key is added, so it covers only the pairs already
		// present.
		param.add(BaseParam.URL_QIAN_API_SIGN);
		value.add(new APIModel().sortStringArray(pairs));
	}

	public static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff turns a negative byte into two hex digits instead of a
				// sign-extended value.
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
