package com.lidroid.xutils;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.rd.qnz.image.ImageFileCache;
import com.rd.qnz.image.ImageGetFromHttp;
import com.rd.qnz.image.ImageMemoryCache;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for xUtils' BitmapUtils, which can't be had here: a small working replacement.
 * display(view, url) looks the image up in the app's memory cache, then its file cache, then
 * downloads it (keeping it in both), off the main thread; an ImageView then shows it as its
 * bitmap, any other view as its background.
 */
public class BitmapUtils {

	private static BitmapUtils instance;
	private final ExecutorService pool = Executors.newFixedThreadPool(3);
	private final Handler main = new Handler(Looper.getMainLooper());

	public static synchronized BitmapUtils getInstence() {
		if (instance == null) {
			instance = new BitmapUtils();
		}
		return instance;
	}

	/**
	 * Each call starts its own load, so two calls on one view can finish in either order. xUtils
	 * drops an earlier pending load for the same view.
	 */
	public <T extends View> void display(final T container, final String uri) {
		pool.execute(new Runnable() {
			public void run() {
				final Bitmap bitmap = load(uri);
				if (bitmap != null) {
					main.post(new Runnable() {
						public void run() {
							if (container instanceof ImageView) {
								((ImageView) container).setImageBitmap(bitmap);
							} else {
								container.setBackground(new BitmapDrawable(container.getResources(), bitmap));
							}
						}
					});
				}
			}
		});
	}

	private static Bitmap load(String uri) {
		ImageMemoryCache memory = ImageMemoryCache.getInstance();
		Bitmap bitmap = memory.getBitmapFromCache(uri);
		if (bitmap == null) {
			bitmap = ImageFileCache.getInstance().getImage(uri);
			if (bitmap == null) {
				bitmap = ImageGetFromHttp.downloadBitmap(uri);
				ImageFileCache.getInstance().saveBitmap(bitmap, uri);
			}
			memory.addBitmapToCache(uri, bitmap);
		}
		return bitmap;
	}
}
