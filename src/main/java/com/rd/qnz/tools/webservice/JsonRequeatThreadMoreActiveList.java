/*
 * Runs one blocking activity list request on the thread that executes it and passes the parsed
 * rows to the handler's thread inside a Message's Bundle, with what left at 0.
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

/**
 * Fetches the platform's activities and posts the list to the handler as element 0 of a one-item list under URL_REQUEAT_MORE_ACTIVE.
 */
public class JsonRequeatThreadMoreActiveList implements Runnable {
	private ArrayList<String> param;
	private ArrayList<String> value;
	private Context context;
	private MyApplication myApp;

	private Handler myHandler;

	public JsonRequeatThreadMoreActiveList(Context context, MyApplication myApp,
			Handler myHandler, ArrayList<String> param,
			ArrayList<String> value) {
		this.context = context;
		this.myApp = myApp;
		this.myHandler = myHandler;
		this.param = param;
		this.value = value;
	}

	public void run() {
		// The list always has at least one row; when the request fails or yields no rows, that
		// single row carries the server's errorCode, "unusual", or "no" for an empty success.
		List<Map<String, String>> list = new JsonRequest(context, myApp).getWebserviceResult_getQIANMoreActiveList(param, value);
		Message message = new Message();
		Bundle bundle = new Bundle();
		ArrayList tmp_list = new ArrayList();
		tmp_list.add(list);
		bundle.putParcelableArrayList(BaseParam.URL_REQUEAT_MORE_ACTIVE, tmp_list);
		message.setData(bundle);
		myHandler.sendMessage(message);
	}
}
