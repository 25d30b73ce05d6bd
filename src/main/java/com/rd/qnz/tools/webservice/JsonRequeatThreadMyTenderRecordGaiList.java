/*
 * When run, calls JsonRequest.getWebserviceResult_getQIANMyTenderRecordGaiList with the stored
 * param and value lists. It sends the returned list to myHandler as element 0 of a list in the
 * Message's Bundle.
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

public class JsonRequeatThreadMyTenderRecordGaiList implements Runnable{

	private Context context;
	private MyApplication myApp;
	private Handler myHandler;
	private ArrayList<String> param;
	private ArrayList<String> value;

	public JsonRequeatThreadMyTenderRecordGaiList(Context context, MyApplication myApp, Handler myHandler,
			ArrayList<String> param, ArrayList<String> value) {
		this.context = context;
		this.myApp = myApp;
		this.myHandler = myHandler;
		this.param = param;
		this.value = value;
	}

	public void run() {
		JsonRequest jsonRequest = new JsonRequest(this.context, this.myApp);
		List<Map<String, String>> list = jsonRequest.getWebserviceResult_getQIANMyTenderRecordGaiList(param, value);
		Message localMessage = new Message();
		Bundle localBundle = new Bundle();
		ArrayList tmp_list = new ArrayList();
		tmp_list.add(list);
		// JsonRequeatThreadMyTenderRecordList uses this same key, and what is left at 0, so
		// nothing in the Message shows which of the two requests produced the list.
		localBundle.putParcelableArrayList(BaseParam.QIAN_REQUEAT_MY_TENDERRECORD, tmp_list);
		localMessage.setData(localBundle);
		this.myHandler.sendMessage(localMessage);
		
	}
}
