/*
 * Lets the user find a product and record a sale for the task whose ID arrives in the "ID" extra.
 * Products come from Project/Home GetProductList into local storage, then are listed from storage
 * filtered by the keyword field. Tapping a row opens SalesDialogActivity with that product in add
 * mode, and the report button opens SalesReportActivity. When the report returns the result
 * "TaskFinish", this screen also finishes with RESULT_OK.
 */
package com.albenex.pmcloud;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.albenex.Analytical.YootStorage;
import com.albenex.core.Common;
import com.albenex.core.ICallBack;
import com.albenex.core.MessageWindow;
import com.albenex.core.Response;
import com.albenex.core.Task;
import com.albenex.entity.ProductEntity;
import com.albenex.entity.UserLoginInfo;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 销量上报: 按关键字查找产品, 点击产品添加一条销量
 */
public class SalesActivity extends Activity {
	private int taskID;
	private EditText keyword;
	private ListView productListView;
	/**
	 * Each fillData call replaces this list; positions in the list view index into it, so it must
	 * be the list the current adapter was built from.
	 */
	private ArrayList<ProductEntity> productList = new ArrayList<ProductEntity>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sales);
		taskID = getIntent().getExtras().getInt("ID");
		keyword = (EditText) findViewById(R.id.txtKeyword);
		productListView = (ListView) findViewById(R.id.ProductList);

		findViewById(R.id.btnSearch).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				fillData();
			}
		});
		findViewById(R.id.btnReport).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SalesActivity.this, SalesReportActivity.class);
				intent.putExtra("ID", taskID);
				// Request code 1 is the only one onActivityResult acts on; the add dialog uses 0,
				// and its result is ignored here.
				startActivityForResult(intent, 1);
			}
		});
		productListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
				Intent intent = new Intent(SalesActivity.this, SalesDialogActivity.class);
				Bundle bundle = new Bundle();
				// Putting the product in the Bundle works only because ProductEntity is
				// Serializable.
				bundle.putSerializable("product", productList.get(i));
				bundle.putBoolean("IsAdd", true);
				intent.putExtras(bundle);
				startActivityForResult(intent, 0);
			}
		});

		//产品数据每个用户下载一次
		if (Common.getIntData(this, "DataStorage", "ProductLocalData") != UserLoginInfo.userinfo.getID()) {
			getDataFromServer();
		} else {
			fillData();
		}
	}

	private void getDataFromServer() {
		Task task = new Task(this);
		// The request carries the user's ID and this screen's task ID.
		task.SetParameter("id", UserLoginInfo.userinfo.getID(), false);
		task.SetParameter("TaskID", taskID, false);
		task.ControlName = "Project/Home";
		task.MethodName = "GetProductList";
		task.ReturnType = ProductEntity.class;

		MessageWindow win = new MessageWindow();
		task.ProgressHandler = win.getHandler();
		win.Progress(this, "系统提示", "正在获取产品数据.");

		task.RegistCallBack(new ICallBack() {
			@SuppressWarnings("unchecked")
			public void RequestCallBack(Response r) {
				if (r.IsError) {
					MessageWindow.Alert(SalesActivity.this, r.Message);
					return;
				}
				// Data is cast to a list of ProductEntity without a check, which the annotation
				// silences; products are saved before the list is rebuilt from storage.
				new YootStorage(null).SaveProduct((ArrayList<ProductEntity>) r.Data, SalesActivity.this);
				fillData();
			}
		});
		task.Run();
	}

	private void fillData() {
		// Reads from local storage with the keyword text, which is "" when the field is blank, so
		// a search never contacts the server.
		productList = new YootStorage(null).GetProductList(this, keyword.getText().toString());
		ArrayList<HashMap<String, Object>> items = new ArrayList<HashMap<String, Object>>();
		for (ProductEntity product : productList) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("Name", product.getName());
			map.put("Code", product.getCode());
			items.add(map);
		}
		// Each row shows the name above the code, in productList order, which onItemClick relies
		// on.
		productListView.setAdapter(new SimpleAdapter(this, items, android.R.layout.simple_list_item_2,
				new String[]{"Name", "Code"}, new int[]{android.R.id.text1, android.R.id.text2}));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Other results, including a plain back from the report, leave this screen open.
		if (requestCode == 1 && data != null && "TaskFinish".equals(data.getStringExtra("result"))) {
			setResult(RESULT_OK);
			finish();
		}
	}
}
