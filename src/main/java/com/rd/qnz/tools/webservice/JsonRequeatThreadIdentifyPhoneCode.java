/*
 * Runnable that submits the phone-code check parameters through JsonRequest and returns the
 * resulting map to a Handler. The request stays off the Handler's thread.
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

public class JsonRequeatThreadIdentifyPhoneCode implements Runnable {
	private ArrayList<String> param;
	private ArrayList<String> value;
	private Context context;
	private MyApplication myApp;

	private Handler myHandler;

	public JsonRequeatThreadIdentifyPhoneCode(Context context, MyApplication myApp,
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
		HashMap<String, String> map = jsonRequest.getWebserviceResult_getQIANIdentifyPhoneCode(param, value);
		Message localMessage = new Message();
		Bundle localBundle = new Bundle();
		// The map is carried as element 0 of a raw one-element ArrayList under
		// URL_REQUEAT_MY_IDENTIFYPHONECODE, so the receiver reads index 0 and casts it to a map. A
		// null map arrives as a single null element.
		ArrayList tmp_list = new ArrayList();
		tmp_list.add(map);
		localBundle.putParcelableArrayList(BaseParam.URL_REQUEAT_MY_IDENTIFYPHONECODE, tmp_list);
		localMessage.setData(localBundle);
		myHandler.sendMessage(localMessage);
	}
}
