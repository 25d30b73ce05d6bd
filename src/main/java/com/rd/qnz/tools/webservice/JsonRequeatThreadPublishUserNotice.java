/*
 * Fetches user notices as a list of maps through JsonRequest on whichever thread calls run(), then
 * posts them to the Handler supplied at construction. The param and value lists are handed to the
 * request unchanged.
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

public class JsonRequeatThreadPublishUserNotice implements Runnable {

	private Context context;
	private MyApplication myApp;
	private Handler myHandler;
	
	private ArrayList<String> param;
	private ArrayList<String> value;
	
	public JsonRequeatThreadPublishUserNotice(Context context,MyApplication myApp,Handler MyHandler,ArrayList<String> param,ArrayList<String> value){
		this.context=context;
		this.myApp=myApp;
		this.myHandler=MyHandler;
		this.param=param;
		this.value=value;
	}
	@Override
	public void run() {
		JsonRequest jsonRequest=new JsonRequest(this.context,this.myApp);
		List<Map<String, String>> list = jsonRequest.getWebserviceResult_getQIANPublishuserNotice(param, value);
		// A freshly built Message keeps the default what of 0, so a receiver tells replies apart
		// only by the Bundle key.
		Message localMsg=new Message();
		Bundle localBundle=new Bundle();
		// The list is wrapped as the single element of a raw ArrayList, and the receiver finds it
		// at index 0 under QIAN_REQUEAT_PUBLISHUSERNOTICE.
		ArrayList tmp_list=new ArrayList();
		tmp_list.add(list);
		localBundle.putParcelableArrayList(BaseParam.QIAN_REQUEAT_PUBLISHUSERNOTICE, tmp_list);
		localMsg.setData(localBundle);
		myHandler.sendMessage(localMsg);
	}
}
