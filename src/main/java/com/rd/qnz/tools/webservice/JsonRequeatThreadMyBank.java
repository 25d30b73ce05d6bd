/*
 * When run, calls JsonRequest.getWebserviceResult_getQIANMyBank with the stored param and value
 * lists and posts the returned list to myHandler inside a Message's Bundle. The constructor keeps
 * the lists by reference, so they should not be changed before run executes.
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

public class JsonRequeatThreadMyBank implements Runnable {

	private Context context;
	private MyApplication myApp;
	private Handler myHandler;
	private ArrayList<String> param;
	private ArrayList<String> value;

	public JsonRequeatThreadMyBank(Context context, MyApplication myApp, Handler myHandler, ArrayList<String> param, ArrayList<String> value) {
		this.context = context;
		this.myApp = myApp;
		this.myHandler = myHandler;
		this.param = param;
		this.value = value;
	}

	public void run() {
		JsonRequest jsonRequest = new JsonRequest(context, myApp);
		List<Map<String, String>> list = jsonRequest.getWebserviceResult_getQIANMyBank(param, value);
		Message localMessage = new Message();
		Bundle localBundle = new Bundle();
		ArrayList tmp_list = new ArrayList();
		tmp_list.add(list);
		// JsonRequeatThreadMyBankGai uses this same key, and the Message's what stays 0, so a
		// handler cannot tell the two results apart from the message alone.
		localBundle.putParcelableArrayList(BaseParam.URL_REQUEAT_MY_BANK, tmp_list);
		localMessage.setData(localBundle);
		myHandler.sendMessage(localMessage);
	}
}
