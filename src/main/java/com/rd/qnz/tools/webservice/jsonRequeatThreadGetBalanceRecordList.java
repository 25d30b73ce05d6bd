/*
 * Fetches the balance record list through JsonRequest and hands it back to the caller by sending
 * one Message to the supplied Handler, so the result is processed on the thread that runs that
 * Handler's looper.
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

public class jsonRequeatThreadGetBalanceRecordList implements Runnable{
	private Context context;
	private MyApplication myApp;
	private Handler myHandler;
	private ArrayList<String> param;
	private ArrayList<String> value;
	public jsonRequeatThreadGetBalanceRecordList(Context context,MyApplication myApp,Handler myHandler,ArrayList<String> param,ArrayList<String> value){
		this.context=context;
		this.myApp=myApp;
		this.myHandler=myHandler;
		this.param=param;
		this.value=value;
	}
	

	@Override
	public void run() {
		JsonRequest request=new JsonRequest(context, myApp);
		

		
		// param and value are passed unchanged to the request; no message is sent until this call
		// returns.
		List<Map<String, String>> list = request.getWebserviceResult_getQIANBalanceRecordList(param, value);
		
		//异步处理结果集
		Message message = new Message();  
		Bundle bundle = new Bundle();
		
		// The list is wrapped as the only element of a raw ArrayList, so the receiver must read
		// element 0 of the array stored under this key.
		ArrayList tmp_list = new ArrayList();
		tmp_list.add(list);
		bundle.putParcelableArrayList(BaseParam.URL_QIAN_BALANCE_RECORD, tmp_list);
		
		message.setData(bundle);//mes利用Bundle传递数据  
		myHandler.sendMessage(message);//用activity中的handler发送消息 		

	}
}
