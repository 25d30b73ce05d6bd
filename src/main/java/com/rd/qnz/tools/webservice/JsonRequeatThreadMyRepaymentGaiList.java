/*
 * When run, calls JsonRequest.getWebserviceResult_getQIANMyRepaymentGaiList2 with the stored param
 * and value lists and sends the returned list to myHandler. The request executes on the thread
 * that runs this Runnable, and the handler processes the Message on its looper thread.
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

public class JsonRequeatThreadMyRepaymentGaiList implements Runnable{

	private Context context;
	private MyApplication myApp;
	private Handler myHandler;
	private ArrayList<String> param;
	private ArrayList<String> value;

	public JsonRequeatThreadMyRepaymentGaiList(Context context, MyApplication myApp, Handler myHandler,
			ArrayList<String> param, ArrayList<String> value) {
		this.context = context;
		this.myApp = myApp;
		this.myHandler = myHandler;
		this.param = param;
		this.value = value;
	}

	public void run() {
		JsonRequest jsonRequest = new JsonRequest(this.context, this.myApp);
		List<Map<String, String>> list = jsonRequest.getWebserviceResult_getQIANMyRepaymentGaiList2(param, value);
		Message localMessage = new Message();
		Bundle localBundle = new Bundle();
		// The result is held as this list's only element, so the receiver takes index 0 of the
		// list stored under BaseParam.QIAN_REQUEAT_MY_RETURNRECORD.
		ArrayList tmp_list = new ArrayList();
		tmp_list.add(list);
		localBundle.putParcelableArrayList(BaseParam.QIAN_REQUEAT_MY_RETURNRECORD, tmp_list);
		localMessage.setData(localBundle);
		this.myHandler.sendMessage(localMessage);
		
	}
}
