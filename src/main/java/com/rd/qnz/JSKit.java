/*
 * Once registered on a WebView, this object lets page script call showMsg to show the given text
 * as a short toast over the product detail activity.
 */
package com.rd.qnz;

import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.rd.qnz.homepage.ProductDetailWebViewActivity;

public class JSKit {

     private ProductDetailWebViewActivity activity;

     public JSKit(ProductDetailWebViewActivity context) {
          this.activity = context;
     }

     @JavascriptInterface
     public void showMsg(String msg) {
    	 Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
     }
}
