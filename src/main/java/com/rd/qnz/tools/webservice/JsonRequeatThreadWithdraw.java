/*
 * Runs the getQIANWithdraw request on the thread that calls run(), then posts the String result to
 * the stored Handler inside a Message Bundle.
 */
package com.rd.qnz.tools.webservice;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.rd.qnz.custom.MyApplication;
import com.rd.qnz.tools.BaseParam;

import java.util.ArrayList;

public class JsonRequeatThreadWithdraw implements Runnable {

	private Context context;
	private MyApplication myApp;
	private Handler myHandler;
	
	private ArrayList<String> param;
	private ArrayList<String> value;

	public JsonRequeatThreadWithdraw(Context context,MyApplication myApp,Handler MyHandler,ArrayList<String> param,ArrayList<String> value){
		this.context=context;
		this.myApp=myApp;
		this.myHandler=MyHandler;
		this.param=param;
		this.value=value;
	}
	@Override
	public void run() {
		JsonRequest jsonRequest=new JsonRequest(this.context,this.myApp);
		String result = jsonRequest.getWebserviceResult_getQIANWithdraw(param, value);
		Message localMsg=new Message();
		Bundle localBundle=new Bundle();
		// The result is stored as a plain String under URL_REQUEAT_MY_WITHDRAW.
		// JsonRequeatThreadRechargeWithdrawList stores a list under that same key when its type is
		// not "0", so a receiver of both may find either kind of value there.
		localBundle.putString(BaseParam.URL_REQUEAT_MY_WITHDRAW, result);
		localMsg.setData(localBundle);
		myHandler.sendMessage(localMsg);
	}
}
