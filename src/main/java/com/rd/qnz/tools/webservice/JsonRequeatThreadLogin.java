/*
 * Runnable that performs the login request through JsonRequest and delivers the returned map to a
 * Handler. The network call runs on the thread that executes run, and the reply arrives on the
 * Handler's thread.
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

public class JsonRequeatThreadLogin implements Runnable {
	private ArrayList<String> param;
	private ArrayList<String> value;
	private Context context;
	private MyApplication myApp;

	private Handler myHandler;

	public JsonRequeatThreadLogin(Context context, MyApplication myApp,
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
		HashMap<String, String> map = jsonRequest.getWebserviceResult_getQIANLogin(param, value);
		Message localMessage = new Message();
		Bundle localBundle = new Bundle();
		// The map is packed as element 0 of a raw ArrayList under QIAN_REQUEAT_LOGIN. A null map
		// still produces a message, with one null element.
		ArrayList tmp_list = new ArrayList();
		tmp_list.add(map);
		localBundle.putParcelableArrayList(BaseParam.QIAN_REQUEAT_LOGIN, tmp_list);
		localMessage.setData(localBundle);
		myHandler.sendMessage(localMessage);
	}
}
