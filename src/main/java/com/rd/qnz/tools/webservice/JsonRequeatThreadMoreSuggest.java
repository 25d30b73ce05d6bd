/*
 * Runnable that sends the MoreSuggest request through JsonRequest and posts the returned string to
 * a Handler.
 */
package com.rd.qnz.tools.webservice;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.rd.qnz.custom.MyApplication;
import com.rd.qnz.tools.BaseParam;

import java.util.ArrayList;

public class JsonRequeatThreadMoreSuggest implements Runnable {
	private ArrayList<String> param;
	private ArrayList<String> value;
	private MyApplication myApp;

	private Context context;

	private Handler myHandler;

	public JsonRequeatThreadMoreSuggest(Context context, MyApplication myApp,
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
		// run waits until this call returns, so it belongs on a worker thread. The result is then
		// stored under URL_REQUEAT_MORE_FEEDBACK with what left at 0, and a null result is stored
		// as null.
		String result = jsonRequest.getWebserviceResult_getQIANMoreSuggest(param, value);
		Message localMessage = new Message();
		Bundle localBundle = new Bundle();
		localBundle.putString(BaseParam.URL_REQUEAT_MORE_FEEDBACK, result);
		localMessage.setData(localBundle);
		myHandler.sendMessage(localMessage);
	}
}
