/*
 * Shows a loading dialog from the loading_dialog layout, with a spinning image and a message line.
 * setMessage returns the dialog, so it can be chained after createDialog.
 */
package com.rd.qnz.popup;

import android.app.Dialog;
import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.TextView;

import com.rd.qnz.R;

/**
 * 加载数据时的进度框：转动的图标与一行文字。
 */
public class CustomProgressDialog extends Dialog {

	public CustomProgressDialog(Context context) {
		this(context, R.style.CustomProgressDialog);
	}

	public CustomProgressDialog(Context context, int theme) {
		super(context, theme);
		setContentView(R.layout.loading_dialog);
	}

	public static CustomProgressDialog createDialog(Context context) {
		return new CustomProgressDialog(context);
	}

	public CustomProgressDialog setMessage(String message) {
		((TextView) findViewById(R.id.id_tv_loadingmsg)).setText(message);
		return this;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// The rotation starts only when the window gains focus. It makes one full turn per second
		// about the image centre and repeats without end, and each new focus gain starts a fresh
		// animation on the view.
		if (hasFocus) {
			RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			rotate.setDuration(1000);
			rotate.setRepeatCount(Animation.INFINITE);
			findViewById(R.id.loadingImageView).startAnimation(rotate);
		}
	}
}
