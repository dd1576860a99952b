/*
 * Holds the result of one call and fills it from the server's JSON reply: an error flag, a status,
 * a message, a record total and Data converted to the requested class.
 */
package com.albenex.core;

import android.util.Log;

import java.util.ArrayList;

import org.json.JSONObject;

public class Response {
	
	
	public static  enum ResponseStatus{
		    Success,
		    BadRequest,
		    ServiceException,
		    UnknownFailure
	 }
	
	
	public  int RecordCount=0;        //查询类型接口返回的记录总数
	public  boolean IsError=false;   // 表示请求是否出错
	public  ResponseStatus Status=ResponseStatus.Success;  // 表示此次请求的状态值
	public  Object Data=null;      // 服务器返回的值
	public  String Message="";
	public  String DataString="";
	
	/**
	 * If IsError is true, the status becomes ServiceException. Otherwise Rows takes precedence
	 * over Data: an object goes through parseObject, and an array becomes an ArrayList of dClass.
	 * Data holding true or false becomes a Boolean. For example, {"Total":3,"Rows":[...]} gives
	 * RecordCount 3 and a list. A null dClass means String.
	 */
	public void Deserialize(String value,Class<?> dClass){
		if(dClass==null)
			dClass=String.class;
		DataString=value;
		try{
		JSONObject json=new JSONObject(DataString);  //解析第一级json数据	
		Log.e("msg",DataString);
		if(json.optBoolean("IsError")){
			   IsError=true;
			   Status=ResponseStatus.ServiceException;
			   if(!json.optString("Message").equals(""))
				  Message=json.optString("Message");
	    }else{
	    	if(!json.optString("Message").equals(""))
	    	  Message =json.optString("Message");
	    	
	    	// A missing or zero Total leaves RecordCount at 0.
	    	if(json.optInt("Total")!=0)
		      RecordCount=Integer.valueOf(json.optInt("Total")); //获取记录数
	    	
	    	if(json.optJSONObject("Rows")!=null){
	    		Data=CoreFunc.parseObject(json.optString("Rows"), dClass);
	    	}else if(json.optJSONArray("Rows")!=null){
	    		Data=CoreFunc.parseCollection(json.optString("Rows"), ArrayList.class, dClass);
	    	}else{
	    		//返回结果是json实体
	    		if(json.optJSONObject("Data")!=null){
	    			Data=CoreFunc.parseObject(json.optString("Data"), dClass);
	    		}else if(json.optJSONArray("Data")!=null){
	    			//返回列表
	    			 Data=CoreFunc.parseCollection(json.optString("Data"), ArrayList.class, dClass);
	    		}
	    		else
	    		{  //返回为简单类型
	    			if(json.optString("Data").equals("true")||json.optString("Data").equals("false")){
	    				Data=json.optBoolean("Data");
	    			}else{
	    			   // Any other value in Data (a string or a number) is parsed on its own; with
	    			   // no Data, or a null one, the whole response text goes to parseObject.
	    			   Data=CoreFunc.parseObject(json.isNull("Data")?DataString:json.optString("Data"), dClass);
	    			}
	    		}
	    	}	    	
	    }
		}catch(Exception e){
			// Any parse or conversion failure lands here and overrides whatever was set before,
			// clearing Data and setting UnknownFailure.
			Data=null;
			IsError=true;
			Status=ResponseStatus.UnknownFailure;
			Message="无法解析服务器数据";
			Log.e("Error", "Json \ufffd\ufffd\u02bd\ufffd\ufffd\ufffd\ufffd");
		}
	}   

}
