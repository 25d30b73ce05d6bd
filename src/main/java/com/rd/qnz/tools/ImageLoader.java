/*
 * Loads list images for ImageView rows. DisplayImage tags the view with its URL and answers from
 * the memory cache at once. Otherwise a three-thread pool tries the file cache, then the network,
 * fills the caches and posts the bitmap to the main looper.
 */
package com.rd.qnz.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.rd.qnz.image.ImageFileCache;
import com.rd.qnz.image.ImageGetFromHttp;
import com.rd.qnz.image.ImageMemoryCache;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 列表图片加载：依次从内存缓存、文件缓存、网络取图（后台线程），取到后在主线程显示；
 * 行被复用时只显示它最后要的那张。
 */
public class ImageLoader {

	private static ImageLoader instance;
	private final ExecutorService pool = Executors.newFixedThreadPool(3);
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final ImageMemoryCache memoryCache;

	private ImageLoader(Context context) {
		memoryCache = new ImageMemoryCache(context);
	}

	public static synchronized ImageLoader getInstances(Context context) {
		if (instance == null) {
			// The application context is kept, so the singleton holds no activity. The first
			// caller's context is the one used.
			instance = new ImageLoader(context.getApplicationContext());
		}
		return instance;
	}

	public void DisplayImage(final String url, final ImageView imageView) {
		// Setting the tag before any early return lets a later pool result see that this view has
		// moved on to another URL.
		imageView.setTag(url);
		Bitmap cached = memoryCache.getBitmapFromCache(url);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		pool.execute(new Runnable() {
			public void run() {
				Bitmap bitmap = ImageFileCache.getInstance().getImage(url);
				if (bitmap == null) {
					bitmap = ImageGetFromHttp.downloadBitmap(url);
					// A failed download passes null to both caches; only the display step checks
					// for null.
					ImageFileCache.getInstance().saveBitmap(bitmap, url);
				}
				memoryCache.addBitmapToCache(url, bitmap);
				final Bitmap shown = bitmap;
				handler.post(new Runnable() {
					public void run() {
						if (shown != null && url.equals(imageView.getTag())) {
							imageView.setImageBitmap(shown);
						}
					}
				});
			}
		});
	}
}
