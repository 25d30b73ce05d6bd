/*
 * Process-wide in-memory bitmap cache keyed by url. The LruCache is static, so instances from the
 * constructor and from getInstance all read and write the same store, and a null url or bitmap is
 * ignored.
 */
package com.rd.qnz.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * 内存图片缓存，所有实例共用一份。
 */
public class ImageMemoryCache {

	/**
	 * The limit is 4,194,304 bytes measured by bitmap byte count; a 1000x1000 ARGB_8888 bitmap
	 * takes 4,000,000 bytes, nearly filling it, and least recently used entries are evicted to
	 * make room.
	 */
	private static final LruCache<String, Bitmap> CACHE = new LruCache<String, Bitmap>(4 * 1024 * 1024) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};

	private static ImageMemoryCache instance;

	public ImageMemoryCache(Context context) {
	}

	public static synchronized ImageMemoryCache getInstance() {
		if (instance == null) {
			instance = new ImageMemoryCache(null);
		}
		return instance;
	}

	public Bitmap getBitmapFromCache(String url) {
		return url == null ? null : CACHE.get(url);
	}

	public void addBitmapToCache(String url, Bitmap bitmap) {
		if (url != null && bitmap != null) {
			CACHE.put(url, bitmap);
		}
	}
}
