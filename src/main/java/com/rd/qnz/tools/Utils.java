/*
 * Prefixes a relative path with BaseParam.URL_QIAN_WEB and adds a slash only when the path lacks
 * one, e.g. "img/a.png" becomes base + "/img/a.png".
 */
package com.rd.qnz.tools;

/**
 * 地址工具。
 */
public class Utils {

	/** 服务器给的相对图片路径补成完整地址；已是完整地址（或为空）的原样返回 */
	public static String getAbsoluteUrlPath(String path) {
		if (path == null || path.length() == 0 || path.startsWith("http://") || path.startsWith("https://")) {
			return path;
		}
		return BaseParam.URL_QIAN_WEB + (path.startsWith("/") ? "" : "/") + path;
	}
}
