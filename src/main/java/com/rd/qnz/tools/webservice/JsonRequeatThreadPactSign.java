/*
 * When run, calls JsonRequest.getWebserviceResult_getQIANPactSign with the stored param and value
 * lists and posts the returned HashMap to myHandler. The Message carries no what code, so the
 * Bundle key is the only marker of which request produced it.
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

public class JsonRequeatThreadPactSign implements Runnable{

	private Context context;
	private MyApplication myApp;
	private Handler myHandler;
	private ArrayList<String> param;
	private ArrayList<String> value;

	public JsonRequeatThreadPactSign(Context context, MyApplication myApp, Handler myHandler,
			ArrayList<String> param, ArrayList<String> value) {
		this.context = context;
		this.myApp = myApp;
		this.myHandler = myHandler;
		this.param = param;
		this.value = value;
	}

	public void run() {
		JsonRequest jsonRequest = new JsonRequest(this.context, this.myApp);
		HashMap<String, String> map = jsonRequest.getWebserviceResult_getQIANPactSign(param, value);
		Message localMessage = new Message();
		Bundle localBundle = new Bundle();
		// The receiver takes index 0 of the list stored under BaseParam.QIAN_REQUEAT_PACTSIGN and
		// must cast it back to a map.
		ArrayList tmp_list = new ArrayList();
		tmp_list.add(map);
		localBundle.putParcelableArrayList(BaseParam.QIAN_REQUEAT_PACTSIGN, tmp_list);
		localMessage.setData(localBundle);
		this.myHandler.sendMessage(localMessage);
	}
}
