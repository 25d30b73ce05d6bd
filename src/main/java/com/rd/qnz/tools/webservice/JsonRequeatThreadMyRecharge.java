/*
 * When run, calls JsonRequest.getWebserviceResult_getQIANMyRecharge with the stored param and
 * value lists and posts the returned string to myHandler. The result goes straight into the Bundle
 * with no wrapping list.
 */
package com.rd.qnz.tools.webservice;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.rd.qnz.custom.MyApplication;
import com.rd.qnz.tools.BaseParam;

import java.util.ArrayList;

public class JsonRequeatThreadMyRecharge implements Runnable{

	private Context context;
	private MyApplication myApp;
	private Handler myHandler;
	private ArrayList<String> param;
	private ArrayList<String> value;

	public JsonRequeatThreadMyRecharge(Context context, MyApplication myApp, Handler myHandler,
			ArrayList<String> param, ArrayList<String> value) {
		this.context = context;
		this.myApp = myApp;
		this.myHandler = myHandler;
		this.param = param;
		this.value = value;
	}

	public void run() {
		JsonRequest jsonRequest = new JsonRequest(this.context, this.myApp);
		String result = jsonRequest.getWebserviceResult_getQIANMyRecharge(param, value);
		Message localMessage = new Message();
		Bundle localBundle = new Bundle();
		// The handler reads this back with getString under BaseParam.URL_REQUEAT_MY_MYRECHARGE. A
		// null result is stored as null, so the receiver has to check for it.
		localBundle.putString(BaseParam.URL_REQUEAT_MY_MYRECHARGE, result);
		localMessage.setData(localBundle);
		this.myHandler.sendMessage(localMessage);
	}
}
