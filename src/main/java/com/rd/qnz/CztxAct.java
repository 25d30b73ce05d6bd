/*
 * Shows a screen whose title-bar controls and single button only close it. onCreate sets the
 * layout first, because initBar and initView look up views inside it.
 */
package com.rd.qnz;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rd.qnz.custom.KeyPatternActivity;

public class CztxAct extends KeyPatternActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_cztx);
		initBar();
		initView();
	}
    
	/**
	 * 初始化标题栏
	 */
	private void initBar(){
		TextView actionbar_side_left_iconfont = (TextView)findViewById(R.id.actionbar_side_left_iconfont);
		actionbar_side_left_iconfont.setVisibility(View.VISIBLE);
		// The back glyph comes from the iconfont.ttf asset, which is loaded again each time
		// initBar runs.
		Typeface fontFace = Typeface.createFromAsset(this.getAssets(), "iconfont.ttf");
		actionbar_side_left_iconfont.setTypeface(fontFace);
		actionbar_side_left_iconfont.setTextSize(25);
		// The icon and the text beside it both act as a back control that ends this activity.
		actionbar_side_left_iconfont.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView actionbar_side_left = (TextView)findViewById(R.id.actionbar_side_left);
		actionbar_side_left.setVisibility(View.VISIBLE);
		actionbar_side_left.setText(R.string.main_tab_text_result);
		actionbar_side_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView actionbar_side_name = (TextView)findViewById(R.id.actionbar_side_name);
		actionbar_side_name.setVisibility(View.VISIBLE);
		actionbar_side_name.setText("充值提现");
		// The right-hand area is set to GONE so it takes no space; the text assigned to it below
		// is not displayed.
		LinearLayout actionbar_side_right_linear = (LinearLayout)findViewById(R.id.actionbar_side_right_linear);
		actionbar_side_right_linear.setVisibility(View.GONE);
		TextView actionbar_side_right_text = (TextView)findViewById(R.id.actionbar_side_right_text);
		actionbar_side_right_text.setVisibility(View.GONE);
		actionbar_side_right_text.setText(R.string.main_tab_text_login);
	}
	
	/**
	 * 初始化视图
	 */
	private void initView(){
		// The layout's button also just closes the screen, returning to the activity beneath it in
		// the back stack.
		findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
}
