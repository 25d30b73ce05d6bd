/*
 * Runnable that fetches the email data through JsonRequest and hands the resulting map to a
 * Handler. The blocking request stays on the thread that calls run, not the thread that owns the
 * Handler.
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

public class JsonRequeatThreadEmail implements Runnable {
	private ArrayList<String> param;
	private ArrayList<String> value;
	private Context context;
	private MyApplication myApp;

	private Handler myHandler;

	public JsonRequeatThreadEmail(Context context, MyApplication myApp,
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
		HashMap<String, String> map = jsonRequest.getWebserviceResult_getQIANEmail(param, value);
		Message localMessage = new Message();
		Bundle localBundle = new Bundle();
		// The map goes in as the only element of a raw ArrayList, stored with
		// putParcelableArrayList under URL_REQUEAT_MY_EMAIL. A receiver reads it at index 0 and
		// casts it back to a map.
		ArrayList tmp_list = new ArrayList();
		tmp_list.add(map);
		localBundle.putParcelableArrayList(BaseParam.URL_REQUEAT_MY_EMAIL, tmp_list);
		localMessage.setData(localBundle);
		myHandler.sendMessage(localMessage);
	}
}
