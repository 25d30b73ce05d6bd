/*
 * Downloads and decodes one image over HTTP with 10-second connect and read timeouts, returning
 * null on a non-200 status, on undecodable data or on any exception; the connection is
 * disconnected in finally on every path.
 */
package com.rd.qnz.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 从网络下载图片，失败时返回 null。
 */
public class ImageGetFromHttp {

	public static Bitmap downloadBitmap(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			try (InputStream in = conn.getInputStream()) {
				// decodeStream returns null when the bytes are not a decodable image, and that
				// null is passed straight to the caller.
				return BitmapFactory.decodeStream(in);
			}
		} catch (Exception e) {
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
