/*
 * When run, calls JsonRequest.getWebserviceResult_getQIANProductList with the stored param and
 * value lists and sends the returned list of maps to myHandler. param and value are kept by
 * reference, so changes made before run executes reach the request.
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

public class JsonRequeatThreadProductList implements Runnable{

	private Context context;
	private MyApplication myApp;
	private Handler myHandler;
	private ArrayList<String> param;
	private ArrayList<String> value;

	public JsonRequeatThreadProductList(Context context, MyApplication myApp, Handler myHandler,
			ArrayList<String> param, ArrayList<String> value) {
		this.context = context;
		this.myApp = myApp;
		this.myHandler = myHandler;
		this.param = param;
		this.value = value;
	}

	public void run() {
		JsonRequest jsonRequest = new JsonRequest(this.context, this.myApp);
		List<Map<String, String>> list = jsonRequest.getWebserviceResult_getQIANProductList(param, value);
		Message localMessage = new Message();
		Bundle localBundle = new Bundle();
		// The whole result list becomes element 0 of this outer list, so the receiver reads index
		// 0 under BaseParam.QIAN_REQUEAT_PRODUCT_LIST to get the rows.
		ArrayList tmp_list = new ArrayList();
		tmp_list.add(list);
		localBundle.putParcelableArrayList(BaseParam.QIAN_REQUEAT_PRODUCT_LIST, tmp_list);
		localMessage.setData(localBundle);
		this.myHandler.sendMessage(localMessage);
		
	}
}
