/*
 * Runs the refresh-token request through JsonRequest on the thread that calls run(), then posts
 * the returned map to the Handler from the constructor.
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

public class JsonRequeatThreadRefreshToken implements Runnable {

	private Context context;
	private MyApplication myApp;
	private Handler myHandler;
	
	private ArrayList<String> param;
	private ArrayList<String> value;

	public JsonRequeatThreadRefreshToken(Context context,MyApplication myApp,Handler MyHandler,ArrayList<String> param,ArrayList<String> value){
		this.context=context;
		this.myApp=myApp;
		this.myHandler=MyHandler;
		this.param=param;
		this.value=value;
	}
	@Override
	public void run() {
		JsonRequest jsonRequest=new JsonRequest(this.context,this.myApp);
		HashMap<String, String> map = jsonRequest.getWebserviceResult_getQIANRefreshToken(param, value);
		Message localMsg=new Message();
		Bundle localBundle=new Bundle();
		// The map is wrapped as the only entry of a raw ArrayList and stored under
		// QIAN_SHAREDPREFERENCES_USER_REFRESHTOKEN, so the receiver reads index 0 of that list.
		ArrayList tmp_list = new ArrayList();
		tmp_list.add(map);
		localBundle.putParcelableArrayList(BaseParam.QIAN_SHAREDPREFERENCES_USER_REFRESHTOKEN, tmp_list);
		localMsg.setData(localBundle);
		myHandler.sendMessage(localMsg);
	}
}
