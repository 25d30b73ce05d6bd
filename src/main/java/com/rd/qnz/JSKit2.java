/*
 * Lets page script call showMsg on WebViewAct, which shows the given text there as a short toast.
 */
package com.rd.qnz;

import android.webkit.JavascriptInterface;
import android.widget.Toast;

public class JSKit2 {

     private WebViewAct activity;

     public JSKit2(WebViewAct context) {
          this.activity = context;
     }

     @JavascriptInterface
     public void showMsg(String msg) {
    	 Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
     }
}
