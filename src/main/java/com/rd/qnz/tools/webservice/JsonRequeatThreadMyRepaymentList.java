/*
 * When run, calls JsonRequest.getWebserviceResult_getQIANMyRepaymentList with the stored param and
 * value lists and posts the returned list to myHandler. param and value are kept by reference and
 * are read only when run executes, not at construction.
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

public class JsonRequeatThreadMyRepaymentList implements Runnable{

	private Context context;
	private MyApplication myApp;
	private Handler myHandler;
	private ArrayList<String> param;
	private ArrayList<String> value;

	public JsonRequeatThreadMyRepaymentList(Context context, MyApplication myApp, Handler myHandler,
			ArrayList<String> param, ArrayList<String> value) {
		this.context = context;
		this.myApp = myApp;
		this.myHandler = myHandler;
		this.param = param;
		this.value = value;
	}

	public void run() {
		JsonRequest jsonRequest = new JsonRequest(this.context, this.myApp);
		List<Map<String, String>> list = jsonRequest.getWebserviceResult_getQIANMyRepaymentList(param, value);
		Message localMessage = new Message();
		Bundle localBundle = new Bundle();
		// This list wraps one element, so the receiver reads index 0 under
		// BaseParam.QIAN_REQUEAT_MY_REPAYMENT. A null result arrives as that one null element.
		ArrayList tmp_list = new ArrayList();
		tmp_list.add(list);
		localBundle.putParcelableArrayList(BaseParam.QIAN_REQUEAT_MY_REPAYMENT, tmp_list);
		localMessage.setData(localBundle);
		this.myHandler.sendMessage(localMessage);
		
	}
}
