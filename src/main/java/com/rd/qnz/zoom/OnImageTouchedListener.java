/*
 * Callback interface with one method, invoked when an image is touched.
 */
package com.rd.qnz.zoom;

/**
 * 监听图片被触摸的情况
 */
public interface OnImageTouchedListener {
	public void onImageTouched();
}
