/*
 * Runnable that requests the history tender records through JsonRequest and passes them to a
 * Handler. The caller's thread receives the records once the request returns.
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

public class JsonRequeatThreadGetHistoryTender implements Runnable {
	private ArrayList<String> param;
	private ArrayList<String> value;
	private Context context;
	private MyApplication myApp;

	private Handler myHandler;

	public JsonRequeatThreadGetHistoryTender(Context context,MyApplication myApp,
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
		//历史投资列表
		List<Map<String, String>> list = jsonRequest.getWebserviceResult_getQIANMyGethistoryTender(param, value);
		Message localMessage = new Message();
		Bundle localBundle = new Bundle();
		// The list is wrapped in a one-element ArrayList under QIAN_REQUEAT_MY_TENDERRECORD. The
		// message's what stays 0, so a handler shared with other requests must tell them apart by
		// this key.
		ArrayList tmp_list = new ArrayList();
		tmp_list.add(list);
		localBundle.putParcelableArrayList(BaseParam.QIAN_REQUEAT_MY_TENDERRECORD, tmp_list);
		localMessage.setData(localBundle);
		myHandler.sendMessage(localMessage);
	}
}
