/*
 * Disk cache for bitmaps under the "image" folder of the app cache directory. Each url maps to a
 * file named by the hex form of its String hash plus ".png"; saveBitmap writes PNG, getImage
 * decodes the file when it exists, and delBitmapFromCache removes it. One lazily created instance
 * is shared through getInstance.
 */
package com.rd.qnz.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.rd.qnz.custom.MyApplication;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 图片文件缓存，放在应用缓存目录的 image 下，文件名取自地址。
 */
public class ImageFileCache {

	private static ImageFileCache instance;

	/**
	 * synchronized so concurrent first calls still create a single instance.
	 */
	public static synchronized ImageFileCache getInstance() {
		if (instance == null) {
			instance = new ImageFileCache();
		}
		return instance;
	}

	private File fileOf(String url) {
		File dir = new File(MyApplication.getInstance().getCacheDir(), "image");
		// Runs on every lookup because the system may clear the cache directory; the mkdirs result
		// is ignored, so a failure shows up later as a missing file or a write exception.
		dir.mkdirs();
		// Urls with equal hashCode share one file; a hashCode of -1 gives "ffffffff.png".
		return new File(dir, Integer.toHexString(url.hashCode()) + ".png");
	}

	public Bitmap getImage(String url) {
		if (url == null || url.length() == 0) {
			return null;
		}
		File file = fileOf(url);
		return file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
	}

	public void saveBitmap(Bitmap bitmap, String url) {
		if (bitmap == null || url == null || url.length() == 0) {
			return;
		}
		try (FileOutputStream out = new FileOutputStream(fileOf(url))) {
			// PNG is lossless, so the quality value 100 has no effect; any exception is printed
			// and swallowed, leaving no usable entry for that url.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean delBitmapFromCache(String url) {
		// Returns false for a null or empty url, or when no file was deleted.
		return url != null && url.length() > 0 && fileOf(url).delete();
	}
}
