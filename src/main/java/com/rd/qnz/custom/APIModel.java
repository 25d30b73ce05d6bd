package com.rd.qnz.custom;

import java.security.MessageDigest;
import java.util.Arrays;

/**
 * 请求签名：把 key=value 对排序后用 & 连接，取其 MD5。
 */
public class APIModel {

	public String sortStringArray(String[] pairs) {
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

	public static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
