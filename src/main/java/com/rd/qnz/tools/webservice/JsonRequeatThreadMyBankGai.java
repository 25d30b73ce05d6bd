/*
 * When run, calls JsonRequest.getWebserviceResult_getQIANMyBankGai with the stored param and value
 * lists. It wraps the returned list as element 0 of a raw list and sends it to myHandler in a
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
import java.util.List;
import java.util.Map;

public class JsonRequeatThreadMyBankGai implements Runnable {

	private Context context;
	private MyApplication myApp;
	private Handler myHandler;
	private ArrayList<String> param;
	private ArrayList<String> value;

	public JsonRequeatThreadMyBankGai(Context context, MyApplication myApp, Handler myHandler, ArrayList<String> param, ArrayList<String> value) {
		this.context = context;
		this.myApp = myApp;
		this.myHandler = myHandler;
		this.param = param;
		this.value = value;
	}

	public void run() {
		JsonRequest jsonRequest = new JsonRequest(context, myApp);
		List<Map<String, String>> list = jsonRequest.getWebserviceResult_getQIANMyBankGai(param, value);
		Message localMessage = new Message();
		Bundle localBundle = new Bundle();
		ArrayList tmp_list = new ArrayList();
		tmp_list.add(list);
		// JsonRequeatThreadMyBank also uses BaseParam.URL_REQUEAT_MY_BANK, so a handler that
		// receives from both must know which request it started in order to read the result
		// correctly.
		localBundle.putParcelableArrayList(BaseParam.URL_REQUEAT_MY_BANK, tmp_list);
		localMessage.setData(localBundle);
		myHandler.sendMessage(localMessage);
	}
}
