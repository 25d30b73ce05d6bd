/*
 * Performs one blocking home page request on the thread that runs it and delivers the reply to the
 * handler's thread as a plain string in the Message's Bundle, with what left at 0 so the bundle
 * key identifies it.
 */
package com.rd.qnz.tools.webservice;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.rd.qnz.custom.MyApplication;
import com.rd.qnz.tools.BaseParam;

import java.util.ArrayList;

/**
 * Fetches the home page data (home, home1xV4) and posts the raw reply string under
 * URL_REQUEAT_MY_HOMEPAGE.
 */
public class JsonRequeatThreadHomePageGaiList implements Runnable {

	private Context context;
	private MyApplication myApp;
	private Handler myHandler;
	private ArrayList<String> param;
	private ArrayList<String> value;

	public JsonRequeatThreadHomePageGaiList(Context context, MyApplication myApp, Handler myHandler,
			ArrayList<String> param, ArrayList<String> value) {
		this.context = context;
		this.myApp = myApp;
		this.myHandler = myHandler;
		this.param = param;
		this.value = value;
	}

	public void run() {
		JsonRequest jsonRequest = new JsonRequest(context, myApp);
		// No parsing happens here: the receiver gets the body as received, or "unusual" after a
		// network error or a non-200 status, and must check for that before parsing.
		String result = jsonRequest.getWebserviceResult_getQIANHomePageGaiList(param, value);
		Message message = new Message();
		Bundle bundle = new Bundle();
		bundle.putString(BaseParam.URL_REQUEAT_MY_HOMEPAGE, result);
		message.setData(bundle);
		myHandler.sendMessage(message);
	}
}
