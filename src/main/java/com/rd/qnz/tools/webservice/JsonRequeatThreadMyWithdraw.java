/*
 * When run, calls JsonRequest.getWebserviceResult_getQIANMyWithdraw with the stored param and
 * value lists and sends the returned string to myHandler in a Bundle.
 */
package com.rd.qnz.tools.webservice;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.rd.qnz.custom.MyApplication;
import com.rd.qnz.tools.BaseParam;

import java.util.ArrayList;

public class JsonRequeatThreadMyWithdraw implements Runnable{

	private Context context;
	private MyApplication myApp;
	private Handler myHandler;
	private ArrayList<String> param;
	private ArrayList<String> value;

	public JsonRequeatThreadMyWithdraw(Context context, MyApplication myApp, Handler myHandler,
			ArrayList<String> param, ArrayList<String> value) {
		this.context = context;
		this.myApp = myApp;
		this.myHandler = myHandler;
		this.param = param;
		this.value = value;
	}

	public void run() {
		JsonRequest jsonRequest = new JsonRequest(this.context, this.myApp);
		String result = jsonRequest.getWebserviceResult_getQIANMyWithdraw(param, value);
		Message localMessage = new Message();
		Bundle localBundle = new Bundle();
		// The result is stored directly as a string, not wrapped in a list. A handler reads it
		// with getString under BaseParam.URL_REQUEAT_MY_MYWITHDRAW and gets null if the call
		// returned null.
		localBundle.putString(BaseParam.URL_REQUEAT_MY_MYWITHDRAW, result);
		localMessage.setData(localBundle);
		this.myHandler.sendMessage(localMessage);
		
	}
}
