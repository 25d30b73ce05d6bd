/*
 * When run, calls JsonRequest.getWebserviceResult_getQIANMyUpdatePassword with the stored param
 * and value lists plus the login string, then posts the returned map to myHandler. login is passed
 * through unchanged as a third argument.
 */
package com.rd.qnz.tools.webservice;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.rd.qnz.custom.MyApplication;
import com.rd.qnz.tools.BaseParam;

import java.util.ArrayList;
import java.util.Map;

public class JsonRequeatThreadMyUpdatePassword implements Runnable {

	private Context context;
	private MyApplication myApp;
	private Handler myHandler;
	private ArrayList<String> param;
	private ArrayList<String> value;
	private String login;

	public JsonRequeatThreadMyUpdatePassword(Context context, MyApplication myApp, Handler myHandler, ArrayList<String> param, ArrayList<String> value, String login) {
		this.context = context;
		this.myApp = myApp;
		this.myHandler = myHandler;
		this.param = param;
		this.value = value;
		this.login = login;
	}

	public void run() {
		JsonRequest jsonRequest = new JsonRequest(context, myApp);
		Map<String, String> map = jsonRequest.getWebserviceResult_getQIANMyUpdatePassword(param, value, login);
		Message localMessage = new Message();
		Bundle localBundle = new Bundle();
		// The map becomes element 0 of a raw list so it can go in through putParcelableArrayList.
		// The receiver reads index 0 under BaseParam.URL_REQUEAT_MY_MODIFYPWD and must cast it
		// back to a map.
		ArrayList tmp_list = new ArrayList();
		tmp_list.add(map);
		localBundle.putParcelableArrayList(BaseParam.URL_REQUEAT_MY_MODIFYPWD, tmp_list);
		localMessage.setData(localBundle);
		myHandler.sendMessage(localMessage);
	}
}
