/*
 * Lists the locally stored sales entries for one task and lets the user edit them or submit them
 * all to the server. onCreate reads the task ID and loads the list through fillData. Tapping a row
 * opens SalesDialogActivity with request code 0, and an "updateList" result reloads the list.
 * Submitting asks for confirmation, and asks again when the list is empty, then sends the user ID,
 * the task ID and the whole productList to Project/Home SaveSalesReport. On success it deletes the
 * local task, resets a stored counter and finishes with result "TaskFinish".
 */
package com.albenex.pmcloud;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.albenex.Analytical.YootStorage;
import com.albenex.core.ICallBack;
import com.albenex.core.MessageWindow;
import com.albenex.core.Response;
import com.albenex.core.Task;
import com.albenex.entity.ProductEntity;
import com.albenex.entity.TaskEntity;
import com.albenex.entity.UserLoginInfo;

import java.util.ArrayList;
import java.util.HashMap;

public class SalesReportActivity extends Activity {

	/**
	 * Replaced on every fillData call; row positions in the ListView index straight into it, so it
	 * must stay in the adapter's order.
	 */
	private ArrayList<ProductEntity> productList = new ArrayList<ProductEntity>();
	/**
	 * Taken from the ID extra; sent with the report and used to delete the local task after a
	 * successful submit.
	 */
	private int taskID;
	private ListView reportListView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_sales_report);
		taskID = getIntent().getExtras().getInt("ID");
		reportListView = (ListView)findViewById(R.id.SalesReportList);
		fillData();
		
		reportListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View arg1, int i,long arg3) {
				Intent intent = new Intent(SalesReportActivity.this,SalesDialogActivity.class);
				Bundle bundle = new Bundle();
				// IsAdd false tells the dialog it is editing an existing entry, which also shows
				// its delete button.
				bundle.putSerializable("product", productList.get(i));
				bundle.putBoolean("IsAdd",false);
				intent.putExtras(bundle);
				startActivityForResult(intent, 0);
			}
		});
		
		Button btnConfirm = (Button)findViewById(R.id.btnReportSelect);
		btnConfirm.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				MessageWindow.Confirm(SalesReportActivity.this, "确定要上报数据吗?上报后的数据将不能修改", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						// An empty report can still be submitted, but only after a second
						// confirmation; the submit then ends the task with no sales rows.
						if(productList.size() <=0){
							MessageWindow.Confirm(SalesReportActivity.this, "上报单中没有数据,是否上报结束任务", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									Submit();
								}
							}, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
								}});
						}
						else{
							Submit();
						}
					}
				}, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
					}
				});
			}
		});
	}
	
	private void Submit(){
		// The request runs with a progress window bound to its ProgressHandler; the callback below
		// runs when the response arrives.
		Task task=new Task(this);
		task.SetParameter("id", UserLoginInfo.userinfo.getID(),false);
		task.SetParameter("TaskID", this.taskID,false);
		task.SetParameter("Report", this.productList,false);
		task.ControlName="Project/Home";
		task.MethodName="SaveSalesReport";
		task.ReturnType=TaskEntity.class;
		
		MessageWindow win=new MessageWindow();
		task.ProgressHandler=win.getHandler();
		win.Progress(this, "系统提示", "正在上报销量.");
		
		task.RegistCallBack(new ICallBack(){
			public void RequestCallBack(Response r) {
				// The server message is shown for both success and error; on error nothing local
				// changes, so the entries remain for another attempt.
				MessageWindow.Alert(SalesReportActivity.this, r.Message);
				if(r.IsError){return;}
				
				YootStorage storage = new YootStorage(null);
				// Local cleanup runs only after the server accepts the report: the task record is
				// removed and ProductLocalData in the DataStorage preferences is set to 0.
				storage.deleteTask(taskID, SalesReportActivity.this);
				
				SharedPreferences prefs = getSharedPreferences("DataStorage",
						Activity.MODE_PRIVATE);
				SharedPreferences.Editor settingsEditor = prefs.edit();
				settingsEditor.putInt("ProductLocalData", 0);
				settingsEditor.commit();
				
				Intent intent = new Intent();
				intent.putExtra("result", "TaskFinish");
				// The result has to be set before finish() so the caller receives TaskFinish with
				// RESULT_OK.
				setResult(Activity.RESULT_OK, intent);
				
				MessageWindow.ShowTip(SalesReportActivity.this, "上报成功");
				finish();
			}
		});
		task.Run();
	}
	
	protected void fillData() {
		
		YootStorage storage = new YootStorage(null);
		// Reads the list again from local storage instead of reusing the one in memory, so edits
		// and deletions made in the dialog show up.
		productList = storage.GetProductReport(this);
		
        ArrayList<HashMap<String,Object>> listItem = new ArrayList<HashMap<String,Object>>();
        for (int i = 0; i<productList.size(); i++) {
        	ProductEntity product = productList.get(i);
        	HashMap<String,Object> map = new HashMap<String, Object>(); 
        	map.put("ActivityID", product.getActivityID()); 
        	map.put("ProductID", product.getProductID()); 
        	map.put("Code", product.getCode());
        	map.put("Name", product.getName());
        	map.put("Price", "单价:" + product.getSalesPrice());
        	map.put("Amount", "数量:" + product.getSalesAmount());
        	map.put("UniqueKey", "唯一码:" + product.getUniqueKey());
        	map.put("Storage", "库存:" + product.getStorage());
        	listItem.add(map); 
        }
        
        // Only five map keys are bound to views: ActivityID, ProductID and Code sit in each row
        // map without being shown, and the unique-key text goes to the view with id code.
        SimpleAdapter simpleAdapter = new SimpleAdapter(this, listItem, 
        		R.layout.layout_sales_report_list, 
        		new String[] {
        		"Name", "Price", "Amount","UniqueKey","Storage" },
        		new int[] {  R.id.title, R.id.reportPrice, R.id.reportAmount,
        				R.id.code,R.id.Storage }
                );
        
         reportListView.setAdapter(simpleAdapter);
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 0 is the edit dialog; its cancel button finishes without a result, so data
		// is null and the list is not reloaded.
		if(requestCode==0){//修改
			if(data==null){return;}
			
			String result = data.getStringExtra("result");
			if(result.equals("updateList")){
				fillData();
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_sales_report, menu);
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
