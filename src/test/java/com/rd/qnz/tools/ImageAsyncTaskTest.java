/*
 * Checks that ImageAsyncTask, given an ImageView and an image URL, sets the served picture as the
 * view's BitmapDrawable background. It then checks that ImageFileCache can store that bitmap and
 * read it back. Last, it checks that a cache file exists on external storage.
 */
package com.rd.qnz.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.widget.ImageView;

import com.rd.qnz.AppTest;
import com.rd.qnz.custom.MyApplication;
import com.rd.qnz.image.ImageFileCache;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.net.URLEncoder;

public class ImageAsyncTaskTest extends AppTest {

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void setsTheServedImageAsBackgroundAndCachesIt() throws Exception {
		// The expected cache file lives under AppTool.getSDPath(), so external storage is reported
		// as mounted before the task runs.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MyApplication app = MyApplication.getInstance();
		ImageView view = new ImageView(app);
		new ImageAsyncTask(app, app).execute(new Object[] { view, BaseParam.URL_QIAN_WEB + "/images/icon.png?t=1" });
		// The reply is not expected at once, so the assertion polls with waitFor until the
		// background becomes a BitmapDrawable.
		assertTrue(waitFor(() -> view.getBackground() instanceof BitmapDrawable));
		assertEquals(64, ((BitmapDrawable) view.getBackground()).getBitmap().getWidth());
		ImageFileCache.getInstance().saveBitmap(((BitmapDrawable) view.getBackground()).getBitmap(), "icon");
		assertEquals(64, ImageFileCache.getInstance().getImage("icon").getWidth());
		// The expected name is the UTF-8 URL-encoding of the image URL without its extension and
		// query, followed by "cache", in a folder per PLATFORM_ID.
		assertTrue(new File(AppTool.getSDPath() + "/qian/qnz/cache/icon/" + MyApplication.PLATFORM_ID + "/"
				+ URLEncoder.encode(BaseParam.URL_QIAN_WEB + "/images/icon", "UTF-8") + "cache").isFile());
	}
}
