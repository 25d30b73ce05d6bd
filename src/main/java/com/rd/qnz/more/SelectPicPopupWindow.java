/*
 * Shows a full-width, bottom-anchored activity offering the service phone number. The call button
 * opens the dialer with that number, and any click, call or cancel, closes the activity.
 */
package com.rd.qnz.more;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rd.qnz.R;

/**
 * 客服电话框：显示客服电话，呼叫进拨号界面，取消关闭。
 */
public class SelectPicPopupWindow extends Activity implements View.OnClickListener {

	/** 客服电话 */
	public static final String SERVICE_PHONE = "400-000-0000";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_layout_phone);
		// Set after setContentView, so the window spans the screen width and wraps the height of
		// the layout.
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		getWindow().setGravity(Gravity.BOTTOM);
		((TextView) findViewById(R.id.btn_take_photo)).setText("客服电话 " + SERVICE_PHONE);
		findViewById(R.id.btn_pick_photo).setOnClickListener(this);
		findViewById(R.id.btn_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_pick_photo) {
			// Hyphens are stripped so the tel: URI holds only digits. ACTION_DIAL only fills in
			// the dialer and does not place the call.
			startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + SERVICE_PHONE.replace("-", ""))));
		}
		// Reached for both buttons, so the activity closes after dialing as well as after cancel.
		finish();
	}
}
