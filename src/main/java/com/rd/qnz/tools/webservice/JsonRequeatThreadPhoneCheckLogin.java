/*
 * When run, calls JsonRequest.getWebserviceResult_getQIANPhoneCheckLogin with the stored param and
 * value lists and posts the returned HashMap to myHandler. The request runs on the thread
 * executing run, and the handler processes the result on its own looper thread.
 */
package com.rd.qnz.tools.webservice;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.rd.qnz.custom.MyApplication;
import com.rd.qnz.tools.BaseParam;

import java.util.ArrayList;
import java.util.HashMap;

public class JsonRequeatThreadPhoneCheckLogin implements Runnable{

	private Context context;
	private MyApplication myApp;
	private Handler myHandler;
	private ArrayList<String> param;
	private ArrayList<String> value;

	public JsonRequeatThreadPhoneCheckLogin(Context context, MyApplication myApp, Handler myHandler,
			ArrayList<String> param, ArrayList<String> value) {
		this.context = context;
		this.myApp = myApp;
		this.myHandler = myHandler;
		this.param = param;
		this.value = value;
	}

	public void run() {
		JsonRequest jsonRequest = new JsonRequest(this.context, this.myApp);
		HashMap<String, String> map = jsonRequest.getWebserviceResult_getQIANPhoneCheckLogin(param, value);
		Message localMessage = new Message();
		Bundle localBundle = new Bundle();
		// The map is this list's only element. The receiver reads index 0 under
		// BaseParam.URL_QIAN_PHONECHECK and must allow for a null entry.
		ArrayList tmp_list = new ArrayList();
		tmp_list.add(map);
		localBundle.putParcelableArrayList(BaseParam.URL_QIAN_PHONECHECK, tmp_list);
		localMessage.setData(localBundle);
		this.myHandler.sendMessage(localMessage);
		
	}
}
