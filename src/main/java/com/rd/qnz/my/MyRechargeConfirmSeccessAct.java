/*
 * Shows the result screen after a recharge or withdrawal, built from string extras on the
 * launching Intent and the balance last cached in the user SharedPreferences. onCreate reads those
 * values, then initBar sets the title and intView chooses between a success layout and a
 * processing layout, wires the done button and calls rwCount to increase a stored counter.
 * onResume and onPause report this page's start and end to Umeng analytics under TAG.
 */
package com.rd.qnz.my;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rd.qnz.R;
import com.rd.qnz.custom.KeyPatternActivity;
import com.rd.qnz.tools.BaseParam;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;

/**
 * 充值/提现结果页
 */
public class MyRechargeConfirmSeccessAct extends KeyPatternActivity{
	private static final String TAG = "充值结果页";
	private TextView Seccess_useMoney,rw_money,rw_daozhang,charge_text;
	private String useMoney,status,userMoney,daozhang,money,redPacketAmount,redPacketOpen,redPacketType;//传过来的充值余额
	private LinearLayout seccess_linear,chuli_linear;
	private ImageView select_icon;
	private Toast toast;
	/**
	 * The "0.00" pattern always prints two decimals, so an amount of 12.5 is shown as "12.50".
	 */
	DecimalFormat df=new DecimalFormat("0.00");//格式化小数
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recharge_confirm_seccess);
		useMoney = getIntent().getStringExtra("useMoney");//从上一个页面传过来的充值余额
		status = getIntent().getStringExtra("status");//充值或提现1为充值，2为提现
		daozhang = getIntent().getStringExtra("daozhang");
		money = getIntent().getStringExtra("money");//充值金额
		redPacketAmount = getIntent().getStringExtra(BaseParam.QIAN_REDPACKETAMOUNT);//红包金额
		redPacketOpen = getIntent().getStringExtra(BaseParam.QIAN_REDPACKETOPEN);
		redPacketType = getIntent().getStringExtra(BaseParam.QIAN_REDPACKETTYPE);//0为充值
		
		
		// userMoney defaults to "" when nothing is stored, so for any non-null useMoney the
		// equality check in intView fails and the recharge is shown as successful.
		SharedPreferences sp = getSharedPreferences(BaseParam.QIAN_SHAREDPREFERENCES_USER, MODE_PRIVATE);
		userMoney = sp.getString(BaseParam.QIAN_SHAREDPREFERENCES_USER_USERMONEY, "");//上次显示的余额
		
	    
		// Both methods read status, so the extras must be loaded first; a missing "status" extra
		// makes status.equals throw.
		initBar();
		intView();
		
		
	}
	
	
	@Override
	public void onResume(){
		super.onResume();
		
		// Page start here and page end in onPause are paired by the same TAG string.
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
		
	}
	@Override
	public void onPause(){
		super.onPause();
		
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
		
	}
	
	private void initBar() {
		TextView actionbar_side_left_iconfont = (TextView)this.findViewById(R.id.actionbar_side_left_iconfont);
		actionbar_side_left_iconfont.setVisibility(View.GONE);
		
		TextView actionbar_side_left = (TextView)findViewById(R.id.actionbar_side_left);	
		actionbar_side_left.setVisibility(View.GONE);
		
		TextView actionbar_side_name = (TextView)this.findViewById(R.id.actionbar_side_name);
		actionbar_side_name.setVisibility(View.VISIBLE);
		// Any status other than "1" gets the withdrawal title, matching the else branch in
		// intView.
		if(status.equals("1")){
			actionbar_side_name.setText("充值结果");
		}else{
			actionbar_side_name.setText("提现结果");
		}
		
		LinearLayout actionbar_side_right_linear = (LinearLayout)this.findViewById(R.id.actionbar_side_right_linear);
		actionbar_side_right_linear.setVisibility(View.GONE);
		
		TextView actionbar_side_right_text = (TextView)this.findViewById(R.id.actionbar_side_right_text);
		actionbar_side_right_text.setVisibility(View.GONE);
	}
	
	/**
	 * 加载
	 */
	private void intView() {
		seccess_linear = (LinearLayout) findViewById(R.id.seccess_linear);
		chuli_linear = (LinearLayout) findViewById(R.id.chuli_linear);
		rw_money = (TextView) findViewById(R.id.rw_money);
		rw_daozhang = (TextView) findViewById(R.id.rw_daozhang);
		charge_text = (TextView) findViewById(R.id.charge_text);
		select_icon = (ImageView) findViewById(R.id.select_icon);
		Seccess_useMoney = (TextView) findViewById(R.id.useMoney);
		System.out.println("111111111111111111111111111111111111111111112222222222222222222==   "+money);
		if(status.equals("1")){//充值
			// An unchanged balance means the recharge has not been credited yet, so the processing
			// layout shows the amount and expected arrival time; a changed one shows the new
			// balance. Example: a cached balance of "100.00" and a useMoney of "150.00" take the
			// success branch and display 150.00.
			if(userMoney.equals(useMoney)){
				seccess_linear.setVisibility(View.GONE);
				chuli_linear.setVisibility(View.VISIBLE);
				// Double.parseDouble throws if money is null or not numeric, so the sender must
				// pass a numeric string.
				rw_money.setText("充值金额："+df.format(Double.parseDouble(money)));
				rw_daozhang.setText("预计到账时间："+daozhang);
				charge_text.setText("正在处理中");
				select_icon.setBackgroundDrawable(getResources().getDrawable(R.drawable.resultspage_processing));
			}else{
				seccess_linear.setVisibility(View.VISIBLE);
				chuli_linear.setVisibility(View.GONE);
				Seccess_useMoney.setText(df.format(Double.parseDouble(useMoney)));
				charge_text.setText("充值成功");
				select_icon.setBackgroundDrawable(getResources().getDrawable(R.drawable.select_down));
			}
		}else{//提现
			seccess_linear.setVisibility(View.GONE);
			chuli_linear.setVisibility(View.VISIBLE);
			rw_money.setText("提现中冻结金额："+df.format(Double.parseDouble(money)));
			rw_daozhang.setText("预计到账时间："+daozhang);
			charge_text.setText("正在处理中");
			select_icon.setBackgroundDrawable(getResources().getDrawable(R.drawable.resultspage_processing));
		}
		
        SharedPreferences sp = getSharedPreferences(BaseParam.QIAN_SHAREDPREFERENCES_USER, MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.commit();
		
		
		//完成按钮被点击
		(findViewById(R.id.re_commit)).setOnClickListener(new View.OnClickListener(){
			
			@Override
			public void onClick(View v) {
				// Only this screen is closed, returning to whatever activity is below it.
				MyRechargeConfirmSeccessAct.this.finish();
			}
		});
		rwCount();
	}
	
	
	/**
	 * Reads the counter with a default of 0 and stores it plus one, so the first visit stores 1;
	 * because intView runs on every onCreate, recreating the activity counts again.
	 */
	private void rwCount() {
		SharedPreferences sp = getSharedPreferences(BaseParam.QIAN_SHAREDPREFERENCES_USER, MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        int rwcount = sp.getInt(BaseParam.QIAN_SHAREDPREFERENCES_USER_RWCOUNT, 0);
        editor.putInt(BaseParam.QIAN_SHAREDPREFERENCES_USER_RWCOUNT, rwcount+1);
        editor.commit();
		
	}
	
	//Toast
	private void toastShow(String value){
		// The Toast and its custom view are built once and then reused, so later calls only
		// replace the text and show the same toast again.
		if(toast==null){
			toast = new Toast(this);
			toast.setDuration(Toast.LENGTH_SHORT);
			//使用自定义布局为Toast
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(R.layout.toast, null);
			TextView textView = (TextView)view.findViewById(R.id.toast_txt);
			textView.setText(value);
			toast.setView(view);
			toast.show();
		}else{
			TextView textView = (TextView)toast.getView().findViewById(R.id.toast_txt);
			textView.setText(value);
			toast.show();
		}
	}
	
	
}
