/*
 * When run, calls JsonRequest.getWebserviceResult_getQIANNewReg with the stored param and value
 * lists and sends the returned HashMap to myHandler. The constructor only stores references, so
 * param and value are read when run executes.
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

public class JsonRequeatThreadNewReg implements Runnable{

	private Context context;
	private MyApplication myApp;
	private Handler myHandler;
	private ArrayList<String> param;
	private ArrayList<String> value;

	public JsonRequeatThreadNewReg(Context context, MyApplication myApp, Handler myHandler,
			ArrayList<String> param, ArrayList<String> value) {
		this.context = context;
		this.myApp = myApp;
		this.myHandler = myHandler;
		this.param = param;
		this.value = value;
	}

	public void run() {
		JsonRequest jsonRequest = new JsonRequest(this.context, this.myApp);
		HashMap<String, String> map = jsonRequest.getWebserviceResult_getQIANNewReg(param, value);
		Message localMessage = new Message();
		Bundle localBundle = new Bundle();
		// The map is held as element 0 under BaseParam.QIAN_REQUEAT_REG. A null map still arrives
		// as a one-element list.
		ArrayList tmp_list = new ArrayList();
		tmp_list.add(map);
		localBundle.putParcelableArrayList(BaseParam.QIAN_REQUEAT_REG, tmp_list);
		localMessage.setData(localBundle);
		this.myHandler.sendMessage(localMessage);
		
	}
}
