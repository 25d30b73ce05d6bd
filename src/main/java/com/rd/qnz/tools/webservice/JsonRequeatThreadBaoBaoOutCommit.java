/*
 * Makes one blocking JsonRequest call on the thread that runs it and hands the outcome to the
 * handler's thread in a Message whose data Bundle holds a one-element list. The Message's what
 * stays 0, so the handler tells replies apart by which bundle key is present.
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

/**
 * Submits a transfer-out and posts the reply map (with its order number) as element 0 under
 * URL_QIAN_BAOBAO_OUT_COMMIT.
 */
public class JsonRequeatThreadBaoBaoOutCommit implements Runnable {

	private Context context;
	private MyApplication myApp;
	private Handler myHandler;
	private ArrayList<String> param;
	private ArrayList<String> value;

	public JsonRequeatThreadBaoBaoOutCommit(Context context, MyApplication myApp, Handler myHandler,
			ArrayList<String> param, ArrayList<String> value) {
		this.context = context;
		this.myApp = myApp;
		this.myHandler = myHandler;
		this.param = param;
		this.value = value;
	}

	public void run() {
		JsonRequest jsonRequest = new JsonRequest(context, myApp);
		// The map is never null; a network or parse failure yields resultCode "0" with errorCode
		// "unusual", so the receiver can branch on resultCode alone.
		HashMap<String, String> map = jsonRequest.getWebserviceResult_getQIANBaoBaoOutCommit(param, value);
		Message message = new Message();
		Bundle bundle = new Bundle();
		ArrayList tmp_list = new ArrayList();
		tmp_list.add(map);
		bundle.putParcelableArrayList(BaseParam.URL_QIAN_BAOBAO_OUT_COMMIT, tmp_list);
		message.setData(bundle);
		myHandler.sendMessage(message);
	}
}
