/*
 * Runs the getQIANReal request through JsonRequest on the calling thread, then hands the resulting
 * map to the Handler given at construction inside a Message's Bundle.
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

public class JsonRequeatThreadReal implements Runnable {

	private Context context;
	private MyApplication myApp;
	private Handler myHandler;
	
	private ArrayList<String> param;
	private ArrayList<String> value;

	public JsonRequeatThreadReal(Context context,MyApplication myApp,Handler MyHandler,ArrayList<String> param,ArrayList<String> value){
		this.context=context;
		this.myApp=myApp;
		this.myHandler=MyHandler;
		this.param=param;
		this.value=value;
	}
	@Override
	public void run() {
		JsonRequest jsonRequest=new JsonRequest(this.context,this.myApp);
		HashMap<String, String> map = jsonRequest.getWebserviceResult_getQIANReal(param, value);
		Message localMsg=new Message();
		Bundle localBundle=new Bundle();
		// The map is the sole element of a raw ArrayList stored under
		// URL_REQUEAT_MY_OPENYJFACCOUNT, so a receiver reads it at index 0 of that list.
		ArrayList tmp_list=new ArrayList();
		tmp_list.add(map);
		localBundle.putParcelableArrayList(BaseParam.URL_REQUEAT_MY_OPENYJFACCOUNT, tmp_list);
		localMsg.setData(localBundle);
		myHandler.sendMessage(localMsg);
	}
}
