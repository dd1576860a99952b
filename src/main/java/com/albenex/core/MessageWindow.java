/*
 * Shows toasts and alert, confirm and prompt dialogs through static helpers, and one reusable
 * progress dialog per instance. Progress sets that dialog to 0 of 100, makes it non-cancelable and
 * starts a 15-second timer that calls ProgressEnd. Callers move the bar by sending message codes
 * below 100 to the handler from getHandler. A code of 100 or more, which ProgressEnd sends, closes
 * the dialog and clears the timer, so whichever comes first, an explicit end or the timeout,
 * closes it.
 */
package com.albenex.core;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ScrollView;
import android.widget.Toast;

@SuppressWarnings("deprecation")
public class MessageWindow{
	public ScrollView layout =null;;
	private ProgressDialog progressDialog = null;
	private int progressCount=0;   
	
	/**
	 * Messages that arrive before Progress has created the dialog are dropped. A code below 100
	 * becomes the bar position, so what 40 shows 40 of 100.
	 */
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(progressDialog==null)
			{
				return;
			}
			if (msg.what >= 100) {
				progressCount--;
				progressDialog.cancel();
				TimerHandler.removeCallbacks(runnable);
			} else {
				progressDialog.setProgress(msg.what);
				super.handleMessage(msg);
			}			
		}	
	};

	// Swallows the initial back key press so the progress dialog stays open
	private DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			// Returning true consumes the event; held-key repeats return false and go to the
			// dialog's default handling.
			return (keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0);
		}
	};

	public static void ShowTip(Context a, String text){
		Toast.makeText(a, text, Toast.LENGTH_SHORT).show();
	}
	public static void Alert(Context context, String message){
		new AlertDialog.Builder(context).setTitle("系统提示").setMessage(message).setPositiveButton("确定", null).create().show();
	}
	
	public static void Alert(Context context, String title, String message) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(message).setPositiveButton("确定", null).create().show();
	}
	
	public static void Alert(Context context, View layout) {
		new AlertDialog.Builder(context).setTitle("系统提示").setView(layout).setPositiveButton("确定", null).create().show();
	}

	public static void Confirm(Context context, String message, DialogInterface.OnClickListener listener){
		// With a null negative listener the second button still shows and just closes the dialog.
		Confirm(context, message, listener, null);
	}	

	public static void Confirm(Context context, String message, DialogInterface.OnClickListener yes, DialogInterface.OnClickListener no) {
        AlertDialog alertDialog=new AlertDialog.Builder(context).setTitle("系统提示").setMessage(message).setPositiveButton("确定", yes).setNegativeButton("取消", no).create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
	}

	public static void Prompt(Context context, String title, int resId, DialogInterface.OnClickListener listener) {
		// The view is inflated without a parent; the private overload then adds 5 pixels of
		// padding on the left and right, and only the positive button reaches the listener.
		View lview=LayoutInflater.from(context).inflate(resId, null);
		Prompt(context, title, lview, listener);
	}

	private static void Prompt(Context context, String title, View layout, DialogInterface.OnClickListener listener) {
		layout.setPadding(5, 0, 5, 0);
        
        AlertDialog alertDialog=new AlertDialog.Builder(context).setTitle(title).setView(layout).setPositiveButton("是", listener).setNegativeButton("否", null).create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
	}

	
	public void Progress(Context context, String title, String message) {		
		// The dialog is built from the first context passed in and reused after that, even when a
		// later call passes a different context.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(context);
		}			
		progressDialog.setTitle(title);
		progressDialog.setMessage(message);
		progressDialog.setProgress(0);
		progressDialog.setMax(100);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setOnKeyListener(keylistener);
		progressDialog.setCancelable(false);		
		progressDialog.show();	  
		// The count goes up once per Progress call and down once per end message; no shown code
		// reads it.
		progressCount++;
		// Close the dialog automatically after 15 seconds
		TimerHandler.removeCallbacks(runnable);
		TimerHandler.postDelayed(runnable, 15000);
	}
	
	Handler TimerHandler = new Handler();
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			ProgressEnd();
		}
	};

	public void ProgressEnd() {
		if(handler!=null)
		{
			// A code of 100 takes the closing branch in handleMessage.
			handler.sendEmptyMessage(100);
		}
	}
	public Handler getHandler()
	{
		return handler;
	}
}
