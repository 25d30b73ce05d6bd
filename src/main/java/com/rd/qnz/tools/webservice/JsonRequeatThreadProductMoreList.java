/*
 * Fetches a list of maps through JsonRequest's product-list call on whichever thread calls run(),
 * then posts it to the Handler given at construction. The constructor only stores its arguments,
 * and run() passes param and value through unchanged.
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

public class JsonRequeatThreadProductMoreList implements Runnable {

	private Context context;
	private MyApplication myApp;
	private Handler myHandler;
	
	private ArrayList<String> param;
	private ArrayList<String> value;
	
	public JsonRequeatThreadProductMoreList(Context context,MyApplication myApp,Handler MyHandler,ArrayList<String> param,ArrayList<String> value){
		this.context=context;
		this.myApp=myApp;
		this.myHandler=MyHandler;
		this.param=param;
		this.value=value;
	}
	@Override
	public void run() {
		JsonRequest jsonRequest=new JsonRequest(this.context,this.myApp);
		List<Map<String, String>> list = jsonRequest.getWebserviceResult_getQIANProductMoreList(param, value);
		Message localMsg=new Message();
		Bundle localBundle=new Bundle();
		// The list of maps becomes the only element of a raw ArrayList, so the receiver reads
		// index 0 of the list stored under QIAN_REQUEAT_PRODUCT_MORE_LIST.
		ArrayList tmp_list=new ArrayList();
		tmp_list.add(list);
		localBundle.putParcelableArrayList(BaseParam.QIAN_REQUEAT_PRODUCT_MORE_LIST, tmp_list);
		localMsg.setData(localBundle);
		myHandler.sendMessage(localMsg);
	}
}
