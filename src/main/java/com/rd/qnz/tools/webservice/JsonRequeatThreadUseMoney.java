/*
 * Runs the getQIANUseMoney request through JsonRequest on the calling thread, then posts the
 * returned String to the Handler given at construction.
 */
package com.rd.qnz.tools.webservice;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.rd.qnz.custom.MyApplication;
import com.rd.qnz.tools.BaseParam;

import java.util.ArrayList;

public class JsonRequeatThreadUseMoney implements Runnable {

	private Context context;
	private MyApplication myApp;
	private Handler myHandler;
	
	private ArrayList<String> param;
	private ArrayList<String> value;
	
	public JsonRequeatThreadUseMoney(Context context,MyApplication myApp,Handler MyHandler,ArrayList<String> param,ArrayList<String> value){
		this.context=context;
		this.myApp=myApp;
		this.myHandler=MyHandler;
		this.param=param;
		this.value=value;
	}
	@Override
	public void run() {
		JsonRequest jsonRequest=new JsonRequest(this.context,this.myApp);
		String result = jsonRequest.getWebserviceResult_getQIANUseMoney(param, value);
		Message localMsg=new Message();
		Bundle localBundle=new Bundle();
		// Unlike the runnables that return maps or lists, this result goes straight into the
		// Bundle with putString, so the receiver calls getString on QIAN_REQUEAT_MY_USEMONEY
		// instead of unwrapping a list.
		localBundle.putString(BaseParam.QIAN_REQUEAT_MY_USEMONEY, result);
		localMsg.setData(localBundle);
		myHandler.sendMessage(localMsg);
		
	}
}
