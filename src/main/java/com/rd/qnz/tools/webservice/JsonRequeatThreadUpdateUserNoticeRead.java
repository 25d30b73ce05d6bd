/*
 * Calls getQIANUpdateuserNoticeRead through JsonRequest on whichever thread runs it. Whatever the
 * call returns is dropped, no Message is posted, and the caller gets no signal that it finished.
 */
package com.rd.qnz.tools.webservice;

import android.content.Context;
import android.os.Handler;

import com.rd.qnz.custom.MyApplication;

import java.util.ArrayList;

public class JsonRequeatThreadUpdateUserNoticeRead implements Runnable {

	private Context context;
	private MyApplication myApp;
	private Handler myHandler;
	
	private ArrayList<String> param;
	private ArrayList<String> value;
	
	public JsonRequeatThreadUpdateUserNoticeRead(Context context,MyApplication myApp,Handler MyHandler,ArrayList<String> param,ArrayList<String> value){
		this.context=context;
		this.myApp=myApp;
		this.myHandler=MyHandler;
		this.param=param;
		this.value=value;
	}
	@Override
	public void run() {
		JsonRequest jsonRequest=new JsonRequest(this.context,this.myApp);
		// The param and value lists are passed through unchanged, and any result goes unused.
		jsonRequest.getWebserviceResult_getQIANUpdateuserNoticeRead(param, value);
		
	}
}
