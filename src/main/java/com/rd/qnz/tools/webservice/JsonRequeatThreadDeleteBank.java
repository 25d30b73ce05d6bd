/*
 * Runnable that sends the delete-bank request through JsonRequest with the given parameter names
 * and values.
 */
package com.rd.qnz.tools.webservice;

import android.content.Context;

import com.rd.qnz.custom.MyApplication;

import java.util.ArrayList;

public class JsonRequeatThreadDeleteBank implements Runnable {
	private MyApplication myApp;

	private Context context;
	private ArrayList<String> param;
	private ArrayList<String> value;

	public JsonRequeatThreadDeleteBank(Context context, MyApplication myApp, ArrayList<String> param,
			ArrayList<String> value) {
		this.context = context;
		this.myApp = myApp;
		this.param = param;
		this.value = value;
	}

	public void run() {
		JsonRequest jsonRequest = new JsonRequest(context, myApp);
		// The return value is not used and no Handler is held, so the caller gets no result and no
		// completion signal.
		jsonRequest.getWebserviceResult_getQIANDeleteBank(param, value);
	}
}
