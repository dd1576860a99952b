/*
 * Describes one API call: URL parts, form parameters, expected return type and callback; Run
 * resolves the URL and passes the task to a new Requestor.
 */
package com.albenex.core;

import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;

public class Task {

	   public Handler ProgressHandler; //向主要的Activity传递进度条信息
	    public Task(Context ctx){
	    	context=ctx;
	    	request=new Request();
	    }
	
	    public ICallBack callBack;     //异步相应回调函数	    
	    
	    public Request request; 
	    public static String GetDataUrl="http://api.example/";
	    public String RequestUrl=""; //后台接口的URL地址
	    public String Url="";
	    public Class<?> ReturnType;  //返回的对象类型
	    public Context context;    //异步调用的Activity
	    
	    public String MethodName;     //接口方法名
	    public String ControlName;    //接口控制器
	    
	  //执行接口
	    public void Run(){
	    	// The URL comes from an explicit Url, else from RequestUrl after GetDataUrl, else from
	    	// ControlName and MethodName, which must both be set in that case; once set, Url is
	    	// reused by later Run calls.
	    	if(Url.equals("")){
		    	if(!RequestUrl.equals(""))
		    		Url=GetDataUrl+RequestUrl;
		    	else{
		    		request.setMethodName(this.MethodName.trim());
		    		request.setControlName(this.ControlName.trim());
		    	   Url=GetDataUrl+this.ControlName.trim()+"/"+this.MethodName.trim();
	    		}
	    	}
	        // Run must be called on a thread with a Looper, since the new Requestor creates its
	        // handler there.
	        Requestor.instance().Execute(this);
	    }      
	       
	     /**
	      * 参数生成
	      * @param PropName  参数名称
	      * @param PropValue 参数值，对象和ArrayList转为JSON
	      * @param EnableCache 是否启用缓存
	      */
	    public void SetParameter(String PropName, Object PropValue,Boolean EnableCache){
	    	// PropValue must not be null; exact ArrayList instances and types accepted by
	    	// CoreFunc.isObject are sent as JSON, anything else as toString().
	    	String s=PropValue.toString();
	    	if((CoreFunc.isObject(PropValue.getClass()))||PropValue.getClass()==ArrayList.class){    		
	    		   s=CoreFunc.toJSON(PropValue);
	    	}
	    	request.addParameters(PropName, s);
	    }  
	    
	    public void RegistCallBack(ICallBack cb){
	    	callBack=cb;
	    }

		public Handler getProgressHandler() {
			return ProgressHandler;
		}

		public void setProgressHandler(Handler progressHandler) {
			
			this.ProgressHandler = progressHandler;
		}
	
}
