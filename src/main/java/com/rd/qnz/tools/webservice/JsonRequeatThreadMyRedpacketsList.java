package com.rd.qnz.tools.webservice;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.rd.qnz.custom.MyApplication;
import com.rd.qnz.tools.BaseParam;

import java.util.ArrayList;

/**
 * Fetches a page of red packets or awards and posts the raw reply string under
 * URL_REQUEAT_MY_REDPACKETS for both types (the type is not needed here).
 */
public class JsonRequeatThreadMyRedpacketsList implements Runnable {

	private Context context;
	private MyApplication myApp;
	private Handler myHandler;
	private ArrayList<String> param;
	private ArrayList<String> value;

	public JsonRequeatThreadMyRedpacketsList(Context context, MyApplication myApp, Handler myHandler,
			ArrayList<String> param, ArrayList<String> value, String type) {
		this.context = context;
		this.myApp = myApp;
		this.myHandler = myHandler;
		this.param = param;
		this.value = value;
	}

	public void run() {
		JsonRequest jsonRequest = new JsonRequest(context, myApp);
		// This blocks until the server replies, so run this on a worker thread. The raw reply
		// string is posted unparsed for the handler to read.
		String result = jsonRequest.getWebserviceResult_getQIANMyRedpacketsList(param, value);
		Message message = new Message();
		Bundle bundle = new Bundle();
		bundle.putString(BaseParam.URL_REQUEAT_MY_REDPACKETS, result);
		message.setData(bundle);
		myHandler.sendMessage(message);
	}
}
