/*
 * Shows the locally cached tasks for the call key passed in the callKey extra and dispatches a
 * tapped task. Sales-report tasks open SalesActivity with the task ID and request code 0. The
 * content of any other task goes to a YootAnalyzer. Whenever a started activity returns RESULT_OK,
 * the list is read again from local storage and the adapter is rebuilt, with EmptyView shown when
 * there are no tasks.
 */
package com.albenex.pmcloud;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.albenex.Analytical.Interface.IAnalyzer;
import com.albenex.Analytical.YootAnalyzer;
import com.albenex.Analytical.YootStorage;
import com.albenex.core.ICallBack;
import com.albenex.core.MessageWindow;
import com.albenex.core.Response;
import com.albenex.core.Task;
import com.albenex.entity.TaskEntity;
import com.albenex.entity.UserLoginInfo;

import java.util.ArrayList;

public class TaskActivity extends Activity {

	private TextView EmptyView;
	private ListView TaskListView;

	/**
	 * Filter for the locally stored tasks; when it is null or empty the list is never loaded and
	 * stays empty.
	 */
	private String CallKey="";
	/**
	 * ListView positions index into this list, so fillListView replaces it together with the
	 * adapter.
	 */
	private ArrayList<TaskEntity> taskList = new ArrayList<TaskEntity>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_task);
		EmptyView=(TextView)findViewById(R.id.EmptyView);
		TaskListView=(ListView)findViewById(R.id.TaskList);
		
		CallKey=getIntent().getStringExtra("callKey");
		GetData();
		
		TaskListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			public void onItemClick(AdapterView<?> adapter, View view, int position,long arg3) {
				TaskEntity task= taskList.get(position);
				
				// Matched in any letter case, as TaskClass does.
				if(task.getCallKey().equalsIgnoreCase("salesreport")){
					Intent intent = new Intent(TaskActivity.this,SalesActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt("ID", task.getID());
					intent.putExtras(bundle);
					startActivityForResult(intent, 0);
				}
				else{
					IAnalyzer analyzer = new YootAnalyzer(TaskActivity.this);
					analyzer.start(task.getContent(),task.getID());
				}
			}
		});
	}
	
	/**
	 * onCreate and onActivityResult both reload through here, and it reads only local storage.
	 */
	private void GetData(){
		getDataFromLocal();
	}
	
	private void getDataFromLocal(){
		
		// Without a call key, the early return also skips fillListView, so EmptyView keeps its
		// layout visibility.
		if(this.CallKey==null || this.CallKey.equals("")){
			return;
		}
		
		YootStorage storage = new YootStorage(null);
		taskList = storage.getTask(this,CallKey);
		fillListView();
	}
	
	private void getDataFromServer(){
		Task task=new Task(this);
		task.SetParameter("id", UserLoginInfo.userinfo.getID(),false);
		task.ControlName="Task/Home";
		task.MethodName="GetMyTask";
		task.ReturnType=TaskEntity.class;
		
		MessageWindow win=new MessageWindow();
		task.ProgressHandler=win.getHandler();
		win.Progress(this, "系统提示", "正在获取任务.");
		
		task.RegistCallBack(new ICallBack(){
			public void RequestCallBack(Response r) {
				if(r.IsError){
					MessageWindow.Alert(TaskActivity.this, r.Message);
					return;
				}
				taskList=(ArrayList<TaskEntity>) r.Data;
				fillListView();
			}
		});
		task.Run();
	}
	
	/**
	 * Builds a new AdapterTask on each call instead of updating the old one, and shows EmptyView
	 * only when the list has no tasks.
	 */
	private void fillListView(){
		if(taskList.size()==0){
			EmptyView.setVisibility(View.VISIBLE);
		}
		else{
			EmptyView.setVisibility(View.GONE);
		}

		AdapterTask task= new AdapterTask(this, taskList);
		TaskListView.setAdapter(task);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any RESULT_OK, whatever the request code, reloads the cached tasks so changes made by
		// the started activity appear.
		if(resultCode==Activity.RESULT_OK){
			GetData();
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_task, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
