/*
 * Runnable that fetches the JY center list through JsonRequest and sends it to a Handler. The
 * Handler's thread then gets the list from the Message data.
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

public class JsonRequeatThreadJYCenterList implements Runnable {
	private ArrayList<String> param;
	private ArrayList<String> value;
	private Context context;
	private MyApplication myApp;

	private Handler myHandler;

	public JsonRequeatThreadJYCenterList(Context context, MyApplication myApp,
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
		List<Map<String, String>> list = jsonRequest.getWebserviceResult_getQIANJYCenterList(param, value);
		Message localMessage = new Message();
		Bundle localBundle = new Bundle();
		// The list is nested as the only element of another ArrayList under
		// URL_REQUEAT_MY_JYCENTER, and receivers unwrap index 0. Message.what is left at 0, so the
		// Bundle key identifies the reply.
		ArrayList tmp_list = new ArrayList();
		tmp_list.add(list);
		localBundle.putParcelableArrayList(BaseParam.URL_REQUEAT_MY_JYCENTER, tmp_list);
		localMessage.setData(localBundle);
		myHandler.sendMessage(localMessage);
	}
}
