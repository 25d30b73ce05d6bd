/*
 * When run, calls JsonRequest.getWebserviceResult_getQIANPhone with the stored param and value
 * lists. It sends the returned HashMap to myHandler as element 0 of a list in the Message's
 * Bundle.
 */
package com.rd.qnz.tools.webservice;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.rd.qnz.custom.MyApplication;
import com.rd.qnz.tools.BaseParam;

import java.util.ArrayList;
import java.util.HashMap;

public class JsonRequeatThreadPhone implements Runnable{

	private Context context;
	private MyApplication myApp;
	private Handler myHandler;
	private ArrayList<String> param;
	private ArrayList<String> value;

	public JsonRequeatThreadPhone(Context context, MyApplication myApp, Handler myHandler,
			ArrayList<String> param, ArrayList<String> value) {
		this.context = context;
		this.myApp = myApp;
		this.myHandler = myHandler;
		this.param = param;
		this.value = value;
	}

	public void run() {
		JsonRequest jsonRequest = new JsonRequest(this.context, this.myApp);
		HashMap<String, String> map = jsonRequest.getWebserviceResult_getQIANPhone(param, value);
		Message localMessage = new Message();
		Bundle localBundle = new Bundle();
		ArrayList tmp_list = new ArrayList();
		tmp_list.add(map);
		// The result is read back under BaseParam.URL_REQUEAT_MY_PHONE. Each run sends a new
		// Message, so running the same instance twice delivers two results.
		localBundle.putParcelableArrayList(BaseParam.URL_REQUEAT_MY_PHONE, tmp_list);
		localMessage.setData(localBundle);
		this.myHandler.sendMessage(localMessage);
		
	}
}
