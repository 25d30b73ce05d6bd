/*
 * Calls getQIANReg through JsonRequest on whichever thread runs it, then posts the returned map to
 * the stored Handler. The param and value lists pass through untouched.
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

public class JsonRequeatThreadReg implements Runnable {

	private Context context;
	private MyApplication myApp;
	private Handler myHandler;
	
	private ArrayList<String> param;
	private ArrayList<String> value;
	
	public JsonRequeatThreadReg(Context context,MyApplication myApp,Handler MyHandler,ArrayList<String> param,ArrayList<String> value){
		this.context=context;
		this.myApp=myApp;
		this.myHandler=MyHandler;
		this.param=param;
		this.value=value;
	}
	@Override
	public void run() {
		JsonRequest jsonRequest=new JsonRequest(this.context,this.myApp);
		HashMap<String, String> map = jsonRequest.getWebserviceResult_getQIANReg(param, value);
		Message localMsg=new Message();
		Bundle localBundle=new Bundle();
		// The receiver unwraps this one-element list at index 0 under QIAN_REQUEAT_REG, and the
		// Message's what stays 0.
		ArrayList tmp_list=new ArrayList();
		tmp_list.add(map);
		localBundle.putParcelableArrayList(BaseParam.QIAN_REQUEAT_REG, tmp_list);
		localMsg.setData(localBundle);
		myHandler.sendMessage(localMsg);
	}
}
