/*
 * Application object holding the request constants used for signing, plus mutable state that
 * screens share, such as the TabHost and its current index.
 */
package com.rd.qnz.custom;

import android.app.Application;
import android.content.Context;
import android.widget.TabHost;

/**
 * 应用对象：请求的公共参数与各界面共享的状态。
 */
public class MyApplication extends Application {

	private static MyApplication instance;

	/** 接口分配给本应用的编号 */
	public static String appId = "1001";
	/** 图片目录里本平台的编号 */
	public static String PLATFORM_ID = "qnz";

	/** 签名方式 */
	public String signType = "MD5";

	public Context context;
	public TabHost tabHost;
	public int tabHostId = 0;

	public boolean homepage = false;
	public int homeCount = 0;
	/** 本次运行中手势密码已解锁 */
	public boolean isLock = false;
	public boolean isReg = false;
	public boolean isMyGongGao = true;

	/** 最新公告时间 */
	public String latestDate = "";
	/** 实名后送出的红包 */
	public String redPacketOpen = "";
	public String redPacketAmount = "";
	public String redPacketType = "";
	/** 产品系列列表最后打开的系列 */
	public String xilie = "";

	/**
	 * Returns null until onCreate has run, so Profile and APIModel.params must not be called
	 * before the application starts.
	 */
	public static MyApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}
}
