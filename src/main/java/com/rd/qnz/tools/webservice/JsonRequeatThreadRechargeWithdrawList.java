/*
 * Fetches a list of maps with getQIANRechargeList and posts it to the Handler. The type string
 * chosen at construction never changes the request itself; it only decides which Bundle key the
 * result is stored under.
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

public class JsonRequeatThreadRechargeWithdrawList implements Runnable {

	private Context context;
	private MyApplication myApp;
	private Handler myHandler;
	
	private ArrayList<String> param;
	private ArrayList<String> value;
	private String type;
	
	public JsonRequeatThreadRechargeWithdrawList(Context context,MyApplication myApp,Handler MyHandler,ArrayList<String> param,ArrayList<String> value,String type){
		this.context=context;
		this.myApp=myApp;
		this.myHandler=MyHandler;
		this.param=param;
		this.value=value;
		this.type=type;
	}
	@Override
	public void run() {
		JsonRequest jsonRequest=new JsonRequest(this.context,this.myApp);
		List<Map<String, String>> list = jsonRequest.getWebserviceResult_getQIANRechargeList(param, value);
		Message localMsg=new Message();
		Bundle localBundle=new Bundle();
		// The list is wrapped as the only element, so the receiver reads it back at index 0 under
		// whichever key was chosen below.
		ArrayList tmp_list=new ArrayList();
		tmp_list.add(list);
		// type must not be null. "0" files the list under URL_REQUEAT_MY_RECHARGE, and any other
		// value, such as "1", files it under URL_REQUEAT_MY_WITHDRAW.
		if(type.equals("0")){
			localBundle.putParcelableArrayList(BaseParam.URL_REQUEAT_MY_RECHARGE, tmp_list);
		}else{
			localBundle.putParcelableArrayList(BaseParam.URL_REQUEAT_MY_WITHDRAW, tmp_list);
		}
		localMsg.setData(localBundle);
		myHandler.sendMessage(localMsg);
	}
}
