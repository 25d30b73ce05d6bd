/*
 * Runnable that loads a list of record maps through JsonRequest.getBaoBaoPayRecord and delivers it
 * to a Handler as one Message.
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

public class JsonRequeatThreadGetBaoBaoMoneyRecord implements Runnable {
	private ArrayList<String> param;
	private ArrayList<String> value;
	private Context context;
	private MyApplication myApp;

	private Handler myHandler;

	public JsonRequeatThreadGetBaoBaoMoneyRecord(Context context, MyApplication myApp,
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
		List<Map<String, String>> list = jsonRequest.getBaoBaoPayRecord(param, value);
		Message localMessage = new Message();
		Bundle localBundle = new Bundle();
		// The whole list becomes index 0 of a one-element ArrayList, so the receiver gets a list
		// nested in a list under URL_QIAN_BAOBAO_MONEY_RECORD. A null list is still added, giving
		// a list of size 1 that holds null.
		ArrayList tmp_list = new ArrayList();
		tmp_list.add(list);
		localBundle.putParcelableArrayList(BaseParam.URL_QIAN_BAOBAO_MONEY_RECORD, tmp_list);
		localMessage.setData(localBundle);
		myHandler.sendMessage(localMessage);
	}
}
