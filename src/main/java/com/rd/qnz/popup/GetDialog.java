/*
 * Builds and caches three dialogs for an Activity: a non-cancelable progress dialog showing a
 * message, and two two-button dialogs whose buttons call listeners passed in by the caller. Each
 * getter creates its dialog on the first call and keeps it in a field of this GetDialog, so later
 * calls return the same object. For the button dialogs, only the first call's arguments are kept,
 * so new listeners or widths need a new GetDialog.
 */
package com.rd.qnz.popup;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.rd.qnz.R;

/**
 * 加载在线数据时的进度条
 */
public class GetDialog {
      
    /**
     * Created by the first getLoginDialog call and kept for this GetDialog's lifetime. Its message
     * is replaced on each call.
     */
    private CustomProgressDialog progressDialog = null;
    
    private Dialog closeDialog = null;
    
    private Dialog zxDialog = null;
    
    /**
     * 获取加载数据框
     */
    public CustomProgressDialog getLoginDialog(Activity context,String info){
    	// The cached dialog is reused, so a later call's context is ignored. The message and the
    	// non-cancelable flag are applied on every call, so the shared dialog shows the latest
    	// info.
    	if(progressDialog == null){
    		progressDialog = CustomProgressDialog.createDialog(context);
    	}
    	progressDialog.setMessage(info);
    	progressDialog.setCancelable(false);
    	return progressDialog;
    }
    
    
    /**
     * The anonymous subclass captures the context, listeners and width and uses them only in
     * onCreate. Dialog runs onCreate when the dialog is first created or shown, not here.
     */
    public Dialog getCloseDialog(final Context context,final View.OnClickListener closeListener,final View.OnClickListener qxListener,final int width){
    	if(closeDialog == null){
    	closeDialog = new Dialog(context,R.style.closedialog) {	
   	        private LinearLayout layout;
   	        
   	        protected void onCreate(Bundle savedInstanceState) {   		
   	        	super.onCreate(savedInstanceState);
   	        	LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
   	        	layout = (LinearLayout) inflater.inflate(R.layout.close_dialog_layout, null);
   	        	
   	        	layout.findViewById(R.id.qx).setOnClickListener(qxListener);
   	        	// Each button gets a third of the given width, with integer division done first.
   	        	// For width 1080: 1080/6 = 180, times 2 = 360. For width 100: 100/6 = 16, times 2
   	        	// = 32, not 33.
   	        	layout.findViewById(R.id.qx).getLayoutParams().width = width/6*2;
   	        	layout.findViewById(R.id.tc).setOnClickListener(closeListener);
   	        	layout.findViewById(R.id.tc).getLayoutParams().width = width/6*2;
   	        	setContentView(layout);        
   	        	
   	        	Window win = getWindow();          
   	        	WindowManager.LayoutParams params = win.getAttributes();           
   	        	win.setAttributes(params);
   	        }      
   	        
   	        public void show() {       
   	        	super.show();    	       
   	        };  
   	  };
    	}
    	return closeDialog;
    }
    
    /**
     * Built the same way as getCloseDialog but inflates zx_dialog_layout. It has its own cached
     * field, so both dialogs can exist at once with different listeners.
     */
    public Dialog getZxDialog(final Context context,final View.OnClickListener closeListener,final View.OnClickListener qxListener,final int width){
    	if(zxDialog == null){
    		zxDialog = new Dialog(context,R.style.closedialog) {	
       	        private LinearLayout layout;
       	        
       	        protected void onCreate(Bundle savedInstanceState) {   		
       	        	super.onCreate(savedInstanceState);
       	        	LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
       	        	layout = (LinearLayout) inflater.inflate(R.layout.zx_dialog_layout, null);
       	        	
       	        	layout.findViewById(R.id.qx).setOnClickListener(qxListener);
       	        	layout.findViewById(R.id.qx).getLayoutParams().width = width/6*2;
       	        	layout.findViewById(R.id.tc).setOnClickListener(closeListener);
       	        	layout.findViewById(R.id.tc).getLayoutParams().width = width/6*2;
       	        	setContentView(layout);        
       	        	
       	        	Window win = getWindow();          
       	        	WindowManager.LayoutParams params = win.getAttributes();           
       	        	win.setAttributes(params);
       	        }      
       	        
       	        public void show() {       
       	        	super.show();    	       
       	        };  
       	  };
    	}
    	return zxDialog;
    }
      
}
