/*
 * Runnable that runs the login-password check through JsonRequest on whatever thread executes it.
 * It then posts the returned string to the given Handler, whose own thread receives it.
 */
package com.rd.qnz.tools.webservice;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.rd.qnz.custom.MyApplication;
import com.rd.qnz.tools.BaseParam;

import java.util.ArrayList;

public class JsonRequeatThreadCheckLoginPwd implements Runnable {
	private ArrayList<String> param;
	private ArrayList<String> value;
	private Context context;
	private MyApplication myApp;

	private Handler myHandler;

	public JsonRequeatThreadCheckLoginPwd(Context context, MyApplication myApp,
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
		String result = jsonRequest.getWebserviceResult_getQIANcheckLoginPwd(param, value);
		// The message's what stays 0, so the receiving handler tells this reply apart by the
		// Bundle key URL_REQUEAT_CHECKLOGINPWD. A null result is stored as null under that key.
		Message localMessage = new Message();
		Bundle localBundle = new Bundle();
		localBundle.putString(BaseParam.URL_REQUEAT_CHECKLOGINPWD, result);
		localMessage.setData(localBundle);
		myHandler.sendMessage(localMessage);
	}
}
