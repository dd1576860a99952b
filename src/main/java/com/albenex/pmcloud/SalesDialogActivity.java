/*
 * Edits one product's sales entry on a dialog-style screen. It reads a ProductEntity and an IsAdd
 * flag from the launching intent and fills the price, amount, unique key and storage fields. On OK
 * it checks the input against the product's limits and saves it through YootStorage. Saving and
 * deleting both finish with RESULT_OK and result "updateList" so the caller can reload its list.
 * The scan button starts CaptureActivity with request code 103, and onActivityResult copies the
 * returned QRCode extra into the unique-key field.
 */
package com.albenex.pmcloud;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.albenex.Analytical.YootStorage;
import com.albenex.core.MessageWindow;
import com.albenex.core.zxing.CaptureActivity;
import com.albenex.entity.ProductEntity;

public class SalesDialogActivity extends Activity {

	/**
	 * The entry being edited; the OK handler writes each checked value back into this same object
	 * before saving it.
	 */
	private ProductEntity product;
	private EditText uniqueKey;
	private EditText storage;
	/**
	 * True when creating a new entry, false when editing one; it is passed to SaveProductReport
	 * and decides whether the delete button is shown.
	 */
	private boolean isAdd=true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_sales_dialog);
		Bundle extras = getIntent().getExtras();
		// The launcher must supply the product extra; a missing IsAdd boolean reads as false, so
		// the screen then behaves as an edit.
		product = (ProductEntity)extras.getSerializable("product");
		isAdd=extras.getBoolean("IsAdd");
		final EditText priceText = (EditText)findViewById(R.id.txtPrice);
		final EditText amountText = (EditText)findViewById(R.id.txtAmount);
		uniqueKey = (EditText)findViewById(R.id.txtUniqueKey);
		TextView title = (TextView)findViewById(R.id.txtTitle);
		storage = (EditText)findViewById(R.id.txtStorage);
		title.setText(product.getName());
		
		priceText.setText(product.getSalesPrice() +"");
		amountText.setText(product.getSalesAmount() + "");
		uniqueKey.setText(product.getUniqueKey());
		storage.setText(product.getStorage() + "");
		Button btnOK = (Button)findViewById(R.id.btnOK);
		btnOK.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				String price = priceText.getText().toString();
				String amount = amountText.getText().toString();
				String localUniqueKey = uniqueKey.getText().toString();
				String localStorage = storage.getText().toString();
				
				// Storage is optional: an empty field leaves the product's stored value unchanged.
				if(!localStorage.equals("")){
					product.setStorage(Integer.parseInt(localStorage));
				}
				
				if(price.equals("") || amount.equals("")){
					MessageWindow.ShowTip(SalesDialogActivity.this, "请输入单价与数量");
					return;
				}
				
				// Only a price that parses to exactly 0 is refused here; negative prices pass this
				// check and meet only the min/max bounds below.
				if(Float.parseFloat(price)==0){
					MessageWindow.ShowTip(SalesDialogActivity.this, "输入的单价不能为0");
					return;
				}
				
				product.setUniqueKey(localUniqueKey); 
				
				// A positive UniqueKeyDigit means the code must have exactly that many characters;
				// with 8, a 7-character key is refused. Zero or less turns off both this check and
				// the amount check further down.
				if(product.getUniqueKeyDigit()>0){
					if(localUniqueKey.length()!=product.getUniqueKeyDigit()){
						MessageWindow.ShowTip(SalesDialogActivity.this, "输入的唯一码与系统要求位数不一至,请检查输入是否有误");
						return;
					}
				}
				
				product.setSalesPrice(Float.parseFloat(price));
				
				// A bound of 0 means no limit. With PriceMax 50, a price of 60 is refused; with
				// PriceMin 10, the next block refuses a price of 5.
				if(product.getPriceMax()!=0){
					if(product.getPriceMax()<product.getSalesPrice()){
						MessageWindow.ShowTip(SalesDialogActivity.this, "输入的单价太大,请检查输入是否有误");
						return;
					}
				}
				
				if(product.getPriceMin()!=0){
					if(product.getPriceMin()>product.getSalesPrice()){
						MessageWindow.ShowTip(SalesDialogActivity.this, "输入的单价太小,请检查输入是否有误");
						return;
					}
				}
				
				product.setSalesAmount(Integer.parseInt(amount));
				
				// Products tracked by unique code are recorded one unit per entry, so any amount
				// other than 1 is refused.
				if(product.getUniqueKeyDigit()>0){
					if(product.getSalesAmount()!=1){
						MessageWindow.ShowTip(SalesDialogActivity.this, "在需要唯一码的情况下,输入的数量只能为1个");
						return;
					}
				}
				
				YootStorage storage = new YootStorage(null);
				storage.SaveProductReport(product, SalesDialogActivity.this,isAdd);
				
				// The report list reloads when it gets this result string back under request code
				// 0.
				Intent intent = new Intent();
				intent.putExtra("result", "updateList");
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		});
		
		Button btnCancel = (Button)findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		Button qrScan = (Button)findViewById(R.id.QRScan);
		qrScan.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SalesDialogActivity.this,CaptureActivity.class);
				startActivityForResult(intent,103);
			}
		});
		
		Button btnDelete = (Button)findViewById(R.id.btnDelete);
		// Only edit mode makes the delete button visible; when adding, its visibility comes from
		// the layout.
		if(isAdd==false){
			btnDelete.setVisibility(View.VISIBLE);
		}
		btnDelete.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Deletion by product ID happens only after confirmation; the negative button does
				// nothing and leaves the screen open.
				MessageWindow.Confirm(SalesDialogActivity.this, "确定要删除这条销量数据吗?删除后将不能回复", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						YootStorage storage = new YootStorage(null);
						storage.DeleteProductReport(product.getID(),SalesDialogActivity.this);
						Intent intent = new Intent();
						intent.putExtra("result", "updateList");
						setResult(Activity.RESULT_OK, intent);
						finish();
					}
				}, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
			}
		});
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// 103 matches the scan button's request code; a scan that returns no data leaves the field
		// as it was.
		if(requestCode==103){//扫二维
			if(data==null){return;}
			
			String result=data.getStringExtra("QRCode");
			uniqueKey.setText(result);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_sales_dialog, menu);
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
