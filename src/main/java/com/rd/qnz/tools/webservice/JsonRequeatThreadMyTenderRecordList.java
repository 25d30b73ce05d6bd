/*
 * When run, calls JsonRequest.getWebserviceResult_getQIANMyTenderRecordList with the stored param
 * and value lists and posts the returned list to myHandler. Each run makes a new request and sends
 * a new Message, so running the same instance twice delivers two results.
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

public class JsonRequeatThreadMyTenderRecordList implements Runnable{

	private Context context;
	private MyApplication myApp;
	private Handler myHandler;
	private ArrayList<String> param;
	private ArrayList<String> value;

	public JsonRequeatThreadMyTenderRecordList(Context context, MyApplication myApp, Handler myHandler,
			ArrayList<String> param, ArrayList<String> value) {
		this.context = context;
		this.myApp = myApp;
		this.myHandler = myHandler;
		this.param = param;
		this.value = value;
	}

	public void run() {
		JsonRequest jsonRequest = new JsonRequest(this.context, this.myApp);
		List<Map<String, String>> list = jsonRequest.getWebserviceResult_getQIANMyTenderRecordList(param, value);
		Message localMessage = new Message();
		Bundle localBundle = new Bundle();
		ArrayList tmp_list = new ArrayList();
		tmp_list.add(list);
		// This key is shared with JsonRequeatThreadMyTenderRecordGaiList. The receiver reads index
		// 0 of this list and cannot tell from the key which request filled it.
		localBundle.putParcelableArrayList(BaseParam.QIAN_REQUEAT_MY_TENDERRECORD, tmp_list);
		localMessage.setData(localBundle);
		this.myHandler.sendMessage(localMessage);
		
	}
}
