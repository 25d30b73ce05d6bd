/*
 * Calls getQIANDefault through JsonRequest with the given param and value on whichever thread runs
 * it. Without a Handler, it reports nothing back to the caller.
 */
package com.rd.qnz.tools.webservice;

import android.content.Context;

import com.rd.qnz.custom.MyApplication;

import java.util.ArrayList;

public class JsonRequestThreadDefault implements Runnable {

	private Context context;
	private MyApplication myApp;
	
	private ArrayList<String> param;
	private ArrayList<String> value;
	
	public JsonRequestThreadDefault(Context context,MyApplication myApp,ArrayList<String> param,ArrayList<String> value){
		this.context=context;
		this.myApp=myApp;
		this.param=param;
		this.value=value;
	}
	@Override
	public void run() {
		JsonRequest jsonRequest=new JsonRequest(this.context,this.myApp);
		// Any result from this call is discarded.
		jsonRequest.getWebserviceResult_getQIANDefault(param, value);
	}
}
