/*
 * Runs the getQIANRetrieve request through JsonRequest on the calling thread, then posts the
 * resulting map to the Handler supplied at construction.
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

public class JsonRequeatThreadRetrieve implements Runnable {

	private Context context;
	private MyApplication myApp;
	private Handler myHandler;
	
	private ArrayList<String> param;
	private ArrayList<String> value;
	
	public JsonRequeatThreadRetrieve(Context context,MyApplication myApp,Handler MyHandler,ArrayList<String> param,ArrayList<String> value){
		this.context=context;
		this.myApp=myApp;
		this.myHandler=MyHandler;
		this.param=param;
		this.value=value;
	}
	@Override
	public void run() {
		JsonRequest jsonRequest=new JsonRequest(this.context,this.myApp);
		HashMap<String, String> map = jsonRequest.getWebserviceResult_getQIANRetrieve(param, value);
		Message localMsg=new Message();
		Bundle localBundle=new Bundle();
		// The map is wrapped as the only element and filed under QIAN_REQUEAT_RETRIEVE, so the
		// receiver reads index 0 of that list.
		ArrayList tmp_list=new ArrayList();
		tmp_list.add(map);
		localBundle.putParcelableArrayList(BaseParam.QIAN_REQUEAT_RETRIEVE, tmp_list);
		localMsg.setData(localBundle);
		myHandler.sendMessage(localMsg);
	}
}
