/*
 * Runnable that asks JsonRequest for the start page result and posts the returned string to a
 * Handler as one Message.
 */
package com.rd.qnz.tools.webservice;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.rd.qnz.custom.MyApplication;
import com.rd.qnz.tools.BaseParam;

import java.util.ArrayList;

public class JsonRequeatThreadGetStartPage implements Runnable {
	private ArrayList<String> param;
	private ArrayList<String> value;
	private MyApplication myApp;
	private Context context;

	private Handler myHandler;

	public JsonRequeatThreadGetStartPage(Context context, MyApplication myApp,
			Handler myHandler, ArrayList<String> param,
			ArrayList<String> value) {
		this.context = context;
		this.myApp = myApp;
		this.myHandler = myHandler;
		this.param = param;
		this.value = value;
	}

	public void run() {
		JsonRequest jsonRequest = new JsonRequest(context, myApp);
		//启动界面图片地址
		String result = jsonRequest.getWebserviceResult_getQIANGETStartPage(param, value);
		// A new Message is built rather than taken from the pool, with what left at 0. The string
		// is stored under QIAN_REQUEAT_GETSTARTPAGE, and a null result is sent as null.
		Message localMessage = new Message();
		Bundle localBundle = new Bundle();
		localBundle.putString(BaseParam.QIAN_REQUEAT_GETSTARTPAGE, result);
		localMessage.setData(localBundle);
		myHandler.sendMessage(localMessage);
	}
}
