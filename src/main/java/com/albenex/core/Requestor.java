/*
 * Runs one HTTP POST for a Task off the UI thread and hands the outcome back through a Handler. A
 * worker thread attaches the form body, sends the post and posts either the body (arg1 101) or an
 * error text (arg1 102). The handler, on the thread that built the Requestor, shows errors as
 * toasts and turns bodies into a Response for the task's callback.
 */
package com.albenex.core;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class Requestor {


	/**
	 * The no-argument constructor binds it to the Looper of the thread that creates the Requestor,
	 * so that thread needs one.
	 */
	class myHandle extends Handler{
	    public myHandle() {
	        super();
	    }	    
	    public myHandle(Looper L){
	        super(L);
	    }	    
	    @Override
	    public void handleMessage(Message msg){
	        super.handleMessage(msg);
	        // The progress handler, if set, gets 100 for every result, success or error, before
	        // arg1 is examined.
	        if(task.ProgressHandler!=null)
	         task.ProgressHandler.sendEmptyMessage(100);	        
	        switch (msg.arg1) {
	        case(101):
	            String returnvalue=msg.getData().getString("DataString");
	            // A body containing an HTML doctype is taken as a server error page: only a toast
	            // is shown and the callback is not called.
	            if(returnvalue.indexOf("<!DOCTYPE")>-1){
	            	  Toast.makeText(task.context,"服务器数据错误", Toast.LENGTH_SHORT).show();
	            	  return;
	            }
	            RequestComplete(returnvalue);
	           break;
	       case(102):
	    	    // Errors only produce a toast; the task's callback is not invoked.
	    	    String msgerr=msg.getData().getString("errMsg");
	           Toast.makeText(task.context, msgerr, Toast.LENGTH_SHORT).show();
	           break;
	        };
	}
}
private Task task;
private myHandle handler=new myHandle();

public void Execute(Task t){
	// Set before the thread starts because BeforeRequest and execute both read this field.
	request=new HttpPost(t.Url);
	Log.w("1",t.Url);
	task=t;	
	  new Thread(new Runnable(){
			@Override
			public void run() {			   
                BeforeRequest();
			    HttpClient httpClient=new DefaultHttpClient(); 
                try {
					HttpResponse resp= httpClient.execute(request);
				    String result=EntityUtils.toString(resp.getEntity());
				    Message m=new Message();  
                    Bundle b = new Bundle();//存放数据   
                    b.putString("DataString",result);
                    m.setData(b);
                    m.arg1=101;
                    handler.sendMessage(m);					 
			     }catch(HttpHostConnectException e){
			    	// A refused connection gets its own message; any other failure, including
			    	// reading the body, falls to the generic one below.
			    	Message m=new Message();  
	                Bundle b = new Bundle();//存放数据   
	                b.putString("errMsg","无法连接到服务器");
	                m.setData(b);
	                m.arg1=102;
	                handler.sendMessage(m);
			    	 
			     } catch (Exception e) {				
					Message m=new Message();  
	                Bundle b = new Bundle();//存放数据   
	                b.putString("errMsg","获取服务器数据错误");
	                m.setData(b);
	                m.arg1=102;
	                handler.sendMessage(m);
				}
			}
			   
		  }).start(); 
	   
}
   
HttpPost request;

 private void RequestComplete(String Returnvalue){
	Response rs=new Response();
	rs.Deserialize(Returnvalue, task.ReturnType);
	if (rs.Status == Response.ResponseStatus.ServiceException)
    {
		Log.e("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd", task.MethodName + ":\ufffd\ufffd\u0221\ufffd\ufffd\ufffd\u0774\ufffd\ufffd\ufffd");
    }
   if(task.callBack!=null)
	   task.callBack.RequestCallBack(rs);
 }
    
  private void BeforeRequest() {
	try{
        // With no parameters the POST is sent without a body; an encoding failure is only logged
        // and the request still goes out.
        if ( task.request.Parameters.size()<=0)
            return;
        UrlEncodedFormEntity entity = new UrlEncodedFormEntity(task.request.Parameters, "UTF-8");
        request.setEntity(entity);
	}catch(Exception e){Log.e("error",e.toString());}
	}
	
	public static Requestor instance(){
		return new Requestor();
	}
}
