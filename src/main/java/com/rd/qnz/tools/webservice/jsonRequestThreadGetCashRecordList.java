/*
 * Same flow for cash records: one JsonRequest call fetches the list, and run() posts it to the
 * caller's Handler inside a Message Bundle.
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

public class jsonRequestThreadGetCashRecordList implements Runnable{
	private Context context;
	private MyApplication myApp;
	private Handler myHandler;
	private ArrayList<String> param;
	private ArrayList<String> value;
	public jsonRequestThreadGetCashRecordList(Context context,MyApplication myApp,Handler myHandler,ArrayList<String> param,ArrayList<String> value){
		this.context=context;
		this.myApp=myApp;
		this.myHandler=myHandler;
		this.param=param;
		this.value=value;
	}
	

	@Override
	public void run() {
		JsonRequest request=new JsonRequest(context, myApp);
		

		
		// Each run makes exactly one request and then sends exactly one message with its result.
		List<Map<String, String>> list = request.getWebserviceResult_getQIANCashRecordList(param, value);
		
		//异步处理结果集
		Message message = new Message();  
		Bundle bundle = new Bundle();
		
		// Wrapping the list as the single element lets it go through putParcelableArrayList, so
		// the Handler side reads element 0 stored under BaseParam.URL_QIAN_CASH_RECORD.
		ArrayList tmp_list = new ArrayList();
		tmp_list.add(list);
		bundle.putParcelableArrayList(BaseParam.URL_QIAN_CASH_RECORD, tmp_list);
		
		message.setData(bundle);//mes利用Bundle传递数据  
		myHandler.sendMessage(message);//用activity中的handler发送消息 		

	}
}
