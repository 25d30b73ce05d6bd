/*
 * Loads a bitmap for an ImageView off the UI thread and fades it in. doInBackground takes the view
 * and URL from the first Object array and gets the image from a cached file, a download or the
 * jiazai drawable. onPostExecute then sets the result as the view's background. doInBackground
 * stores the view in a field, and onPostExecute reads it afterwards on the UI thread.
 */
package com.rd.qnz.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import com.rd.qnz.R;
import com.rd.qnz.custom.MyApplication;

import java.net.URLEncoder;

public class ImageAsyncTask extends AsyncTask<Object[], Void, Bitmap> {	
	
    private Context context;
    ImageView iv = null;
    public String path;
    public MyApplication myApp;
    
    public ImageAsyncTask(Context context, MyApplication myApp) {
        this.context = context;
        this.myApp=myApp;
    }

    @Override
    protected Bitmap doInBackground(Object[]... params) {
    	// params[0][0]为要显示图片的ImageView，params[0][1]为图片地址
        iv = (ImageView) params[0][0];
        Bitmap bmp = null;
        String imgpath = "";
        String timestamp = null;
        System.gc();
        try {
        	String url_pic = params[0][1].toString();
    		String[] parameter = url_pic.substring(url_pic.indexOf("?") + 1, url_pic.length()).split("&")[0].split("=");
			if (parameter.length > 1) {
				timestamp = parameter[1];
			}
        	if (params[0][1].toString() != null
					&& !params[0][1].toString().trim().equals("")) {
        		// The cache file name is the URL up to the last ".", URL-encoded, plus "cache", so
        		// files of the same name in two folders stay apart. For "a/b.png" the name is
        		// "a%2Fbcache". If the URL has no ".", substring throws, and the default image is
        		// used instead.
        		imgpath = AppTool.getSDPath() + "/qian/qnz/cache/icon/"
						+ myApp.PLATFORM_ID
						+ "/" + URLEncoder.encode(params[0][1].toString().substring(0, params[0][1].toString().lastIndexOf(".")), "UTF-8") + "cache";
				if (!AppTool.ExistSDCard()) {
					bmp = AppTool.getHttpBitmapAndSave(params[0][1]
							.toString(), imgpath, myApp, false);
				} else {
					// With an SD card, a file that checkFileExists accepts for this timestamp is
					// decoded with purgeable options. Otherwise the image is fetched and saved to
					// imgpath.
					if (AppTool.checkFileExists(imgpath, timestamp)) {
						BitmapFactory.Options fo = new BitmapFactory.Options();
						fo.inPurgeable = true;
						fo.inInputShareable = true;
						bmp = BitmapFactory.decodeFile(imgpath, fo);
					} else {
						// 下载网络图片
						bmp = AppTool.getHttpBitmapAndSave(params[0][1]
								.toString(), imgpath, myApp,true);
					}
				}
        	} else {
    			bmp = BitmapFactory.decodeResource(context
    					.getResources(), R.drawable.jiazai);
        	}
        } catch (Exception e) {
        	// Any exception falls back to the jiazai drawable, including a null URL element
        	// failing at toString. An OutOfMemoryError falls back the same way below.
        	e.printStackTrace();
		    bmp = BitmapFactory.decodeResource(context
					.getResources(), R.drawable.jiazai);
		} catch (OutOfMemoryError e) {
			System.gc();
		    bmp = BitmapFactory.decodeResource(context
					.getResources(), R.drawable.jiazai);
		}
        return bmp;
    }

    @Override
    protected void onPostExecute(Bitmap result) {
    	super.onPostExecute(result);
    	AlphaAnimation fadeIn=new AlphaAnimation(0.0f ,1.0f ) ;
        fadeIn.setDuration(400) ;
        iv.startAnimation(fadeIn);
    	// A null result shows the jiazai drawable. The fade-in from alpha 0 to 1 over 400 ms runs
    	// either way.
    	if (result != null) {
    		Drawable drawable = new BitmapDrawable(result);
			iv.setBackgroundDrawable(drawable);
    	} else {
    		iv.setBackgroundDrawable(context.getResources()
					.getDrawable(R.drawable.jiazai));
    	}
    }	
}
