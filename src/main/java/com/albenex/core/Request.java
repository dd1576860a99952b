/*
 * Holds one call's controller name, method name and form parameters, and keeps a comma-joined list
 * of the parameter names in the order they were added.
 */
package com.albenex.core;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

//模拟一个请求Request
public class  Request
{
	 public String MethodName;
	 public String ControlName;	  
	 public Boolean EnableCache=false;
	 public List<NameValuePair> Parameters;	 
	 /**
	  * After adding id and then page this is "id,page"; a name added twice appears twice.
	  */
	 private String Keys="";
		      
	 public Request()
	 {
		 Parameters=new ArrayList<NameValuePair>();
		 
	 }     
	 
	 /**
	  * 添加参数
	  * @param key
	  * @param value
	  */
	 public void addParameters(String key,String value){
		 NameValuePair p=new BasicNameValuePair(key,value);
		 Parameters.add(p);
		 // The comma goes in only once Keys is non-empty, so the list never starts with a comma.
		 if(!Keys.equals(""))
			 Keys+=",";
		 Keys+=key;		 
	 }
	 
	 private void resetMethodName(){
		 // With MethodName "GetList" and keys id and page this gives "GetList(id,page)"; a second
		 // call appends the list again to the already formatted name.
		 MethodName=String.format("%s(%s)",MethodName, Keys);
	 }
	           
	  /**
	   * 拼接的方法名
	   * @return
	   */
	  public String getMethodName(){
		  return MethodName;
		  
	  }
	 
	 /**
	  * 拼接的方法名
	  * @param value
	  */
	  public void setMethodName(String value)
	  {
		  MethodName=value;
		  
	  }
	  /**
	   * 方法的控制器
	   * @return
	   */
	  public  String getControlName(){
		  return ControlName;		  
	  }
			  
	   /**
	    * 方法的控制器
	    * @param value
	    */
	   public void setControlName(String value)
	   {
		   ControlName=value;		   
	   }
	   
	   public List<NameValuePair> getParameters(){
		   // The live list is returned, so a caller's changes alter the pairs Requestor encodes
		   // into the POST body.
		   return Parameters;
	   }
			 
	   /**
	    * Replaces the list only; Keys still reflects names added through addParameters.
	    */
	   public void setParameters(List<NameValuePair> value){
	         Parameters=value;	     
	   }
	   
	   public Boolean getEnableCache(){
		   return EnableCache;		   
	   }
			   
	   public void setEnableCache(Boolean value)
	   {
		   EnableCache=value;
		   
	   }

}
