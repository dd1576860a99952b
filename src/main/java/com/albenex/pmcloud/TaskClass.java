/*
 * Turns a call key into a task and starts it. A stored marker decides the source: when it holds
 * the logged-in user's ID the cached task list is used, otherwise the Task/Home GetMyTask service
 * is asked. The key is lowercased first, and the marker lives in DataStorage under "Task_" plus
 * that key. Both paths end in runTask, which opens TaskActivity for list content or several tasks,
 * SalesActivity for a single sales report, and a YootAnalyzer for any other single task.
 */
package com.albenex.pmcloud;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.albenex.Analytical.Interface.IAnalyzer;
import com.albenex.Analytical.YootAnalyzer;
import com.albenex.Analytical.YootStorage;
import com.albenex.core.Common;
import com.albenex.core.ICallBack;
import com.albenex.core.MessageWindow;
import com.albenex.core.Response;
import com.albenex.core.Task;
import com.albenex.entity.TaskEntity;
import com.albenex.entity.UserLoginInfo;

import java.util.ArrayList;

public class TaskClass {

	private Context context;
	
	public TaskClass(Context context){
		this.context=context;
	}
	
	public void execTask(String callKey){
		// Lowercasing makes keys that differ only in case share one marker and one server query.
		callKey=callKey.toLowerCase();
		int ID = Common.getIntData(context,"DataStorage","Task_" + callKey);
		
		// A marker of 0 or of another user's ID sends the request to the server instead of the
		// cache.
		if(ID==UserLoginInfo.userinfo.getID()){
			boolean isSuccess = getDataFromLocal(callKey);
			if(isSuccess){
				runTask();
			}
		}
		else{
			getDataFromServer(callKey);
		}
	}
	
	/**
	 * Shared by both load paths and runTask; each load replaces it before runTask reads it.
	 */
	ArrayList<TaskEntity> taskList = new ArrayList<TaskEntity>();
	private boolean getDataFromLocal(String callKey){
		
		YootStorage storage = new YootStorage(null);
		taskList = storage.getTask(context, callKey);
		
		// An empty cache clears the marker and falls back to the server, whose callback runs
		// runTask itself, so false means the caller must not run it again.
		if(taskList==null || taskList.size() <=0){
			Common.saveIntData(context, "DataStorage", "Task_" + callKey, 0);
			getDataFromServer(callKey);
			return false;
		}
		return true;
	}
	
	private void getDataFromServer(final String callKey){
		Task task=new Task(context);
		task.SetParameter("id",UserLoginInfo.userinfo.getID(),false);
		task.SetParameter("key", callKey,false);
		task.ControlName="Task/Home";
		task.MethodName="GetMyTask";
		task.ReturnType=TaskEntity.class;
		
		MessageWindow win=new MessageWindow();
		task.ProgressHandler=win.getHandler();
		win.Progress(context, "系统提示", "正在获取任务.");
		
		task.RegistCallBack(new ICallBack(){
			public void RequestCallBack(Response r) {
				if(r.IsError){
					MessageWindow.Alert(context, r.Message);
					return;
				}
				taskList=(ArrayList<TaskEntity>) r.Data;
				// An empty server response is not cached and leaves the marker as it was; runTask
				// then shows the no-task tip.
				if(taskList.size()>0){
					YootStorage storage = new YootStorage(null);
					storage.SaveTask(taskList, context);
					
					// The cache marker names this user only when the first task is offline;
					// otherwise it is reset to 0, so the next call asks the server again.
					if(taskList.get(0).getOffLine()){
						Common.saveIntData(context, "DataStorage", "Task_" + callKey, UserLoginInfo.userinfo.getID());
					}else{
						Common.saveIntData(context, "DataStorage", "Task_" + callKey, 0);
					}
				}
				runTask();
			}
		});
		task.Run();
	}
	
	private void runTask(){
		
		if(taskList==null || taskList.size()<=0){
			MessageWindow.ShowTip(context, "没有获取到任务");
			return;
		}
		
		// Opens the list screen when the first task is list content or when there is more than one
		// task. It filters by the first task's lowercased call key, which TaskActivity uses to
		// read the tasks just saved.
		if(taskList.get(0).getType().equals("ListContent")
			|| taskList.size()>1){
			Intent intent = new Intent(context,TaskActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("callKey", taskList.get(0).getCallKey().toLowerCase());
			intent.putExtras(bundle);
			context.startActivity(intent);
		}
		else{
			TaskEntity task = taskList.get(0);
			// The context must be an Activity on this path, because it is cast to call
			// startActivityForResult.
			if(task.getCallKey().toLowerCase().equals("salesreport")){
				Intent intent = new Intent(context,SalesActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("ID", taskList.get(0).getID());
				intent.putExtras(bundle);
				((Activity)context).startActivityForResult(intent, 0);
			}
			else{
				IAnalyzer analyzer = new YootAnalyzer(context);
				String command=task.getContent();
				
				// An empty content string is reported to the user instead of being passed to the
				// analyzer.
				if(command.equals("")){
					MessageWindow.ShowTip(context, "任务体为空,无法执行");
					return;
				}
				analyzer.start(command,task.getID());
			}
		}
	}
}
