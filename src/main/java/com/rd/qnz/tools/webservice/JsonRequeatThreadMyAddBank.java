/*
 * When run, calls JsonRequest.getWebserviceResult_getQIANMyAddBank with the stored param and value
 * lists and posts the returned list to myHandler. The request happens on whatever thread executes
 * run, and the handler receives the Message on its own looper thread.
 */
package com.rd.qnz.tools.webservice;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.rd.qnz.custom.MyApplication;
import com.rd.qnz.tools.BaseParam;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class JsonRequeatThreadMyAddBank implements Runnable {

	private Context context;
	private MyApplication myApp;
	private Handler myHandler;
	private ArrayList<String> param;
	private ArrayList<String> value;

	public JsonRequeatThreadMyAddBank(Context context, MyApplication myApp, Handler myHandler, ArrayList<String> param, ArrayList<String> value) {
		this.context = context;
		this.myApp = myApp;
		this.myHandler = myHandler;
		this.param = param;
		this.value = value;
	}

	public void run() {
		JsonRequest jsonRequest = new JsonRequest(context, myApp);
		List<Map<String, String>> local_list = jsonRequest.getWebserviceResult_getQIANMyAddBank(param, value);
		Message localMessage = new Message();
		Bundle localBundle = new Bundle();
		// The result becomes the one element of a raw list so it can go in through
		// putParcelableArrayList, so the receiver reads index 0 under
		// BaseParam.URL_REQUEAT_MY_BANKLIST. A null result arrives as a list holding null.
		ArrayList tmp_list = new ArrayList();
		tmp_list.add(local_list);
		localBundle.putParcelableArrayList(BaseParam.URL_REQUEAT_MY_BANKLIST, tmp_list);
		localMessage.setData(localBundle);
		myHandler.sendMessage(localMessage);
	}
}
