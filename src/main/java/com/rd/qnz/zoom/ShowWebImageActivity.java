/*
 * Shows one web image in a zoomable view. onCreate reads the URL from the "image" intent extra,
 * shows it as text, then starts an AsyncTask whose background step calls getBitmap. getBitmap
 * checks the memory cache, then the file cache, and only then downloads. The progress dialog is
 * shown before the background step starts and is dismissed just before the bitmap is set.
 */
package com.rd.qnz.zoom;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.TextView;

import com.rd.qnz.R;
import com.rd.qnz.image.ImageFileCache;
import com.rd.qnz.image.ImageGetFromHttp;
import com.rd.qnz.image.ImageMemoryCache;

public class ShowWebImageActivity extends Activity {
	
	private TextView imageTextView = null;
	private String imagePath = null;
	private ZoomableImageView imageView = null;
	private ProgressDialog mDialog;
	/**
	 * Built during field initialization, before onCreate runs, with this activity as its argument.
	 */
	ImageMemoryCache memoryCache = new ImageMemoryCache(this);
	ImageFileCache fileCache = new ImageFileCache();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_webimage);
		
		mDialog = new ProgressDialog(this);
		mDialog.setTitle("请稍等");
		mDialog.setMessage("正在加载...");
		
		Intent intent = this.getIntent();
		imagePath = intent.getStringExtra("image");
		System.out.println("this.imagePath = " + imagePath);
		imageTextView = (TextView)this.findViewById(R.id.show_webimage_imagepath_textview);
		
		imageTextView.setText(imagePath);
		
		//显示图像
		imageView = (ZoomableImageView)this.findViewById(R.id.show_webimage_imageview);
		
		new ImageAsynTask().execute();
	}
	
	private class ImageAsynTask extends AsyncTask<Void, Void, Bitmap>{

		@Override
		protected Bitmap doInBackground(Void... params) {
			return getBitmap(imagePath);
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			mDialog.dismiss();
			imageView.setImageBitmap(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mDialog.show();
		}
	}
	
	/**
	 * The URL is the key for both caches. Returns null when neither cache has the image and the
	 * download also yields null; then nothing is cached and the view is given a null bitmap.
	 */
	public Bitmap getBitmap(String url){
		Bitmap bitmap = memoryCache.getBitmapFromCache(url);
		if(bitmap == null){
			//如缓存里面不存在，从文件夹缓存读取
			bitmap = fileCache.getImage(url);
			if(bitmap == null){			
				//文件缓存也不存在
				bitmap=ImageGetFromHttp.downloadBitmap(url);
				// Only a fresh download is written to both caches; a file-cache hit is just copied
				// into memory.
				if(bitmap != null){
					fileCache.saveBitmap(bitmap, url);	
					memoryCache.addBitmapToCache(url, bitmap);
				}
			}else{
				//放入内存中缓存
				memoryCache.addBitmapToCache(url, bitmap);
			}			
		}
		return bitmap;
	}

}
