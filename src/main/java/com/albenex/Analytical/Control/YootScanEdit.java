/*
 * Builds a text field whose content comes from typing or from a QR scan run through the injected
 * IQRScanRun. create configures the keyboard, hint and initial value; with a "title" it lays out
 * title, field and a scan button in one row, and without one it returns the bare EditText with no
 * scan button. getValue and setValue read and write the field text directly, so create must run
 * before either, and Save stores the text with type "text".
 */
package com.albenex.Analytical.Control;

import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.albenex.Analytical.Base.BaseControl;
import com.albenex.Analytical.Interface.IAnalyzer;
import com.albenex.Analytical.Interface.IFuncCallback;
import com.albenex.Analytical.Interface.IQRScanRun;
import com.albenex.pmcloud.R;

import org.w3c.dom.Node;

/**
 * 控件二维码扫描EditText解析类 <br/>
 */
public class YootScanEdit extends BaseControl {
	// 扫描结果输入框
	private EditText et = null;
	private IQRScanRun QRScanrun;
	
	public YootScanEdit(IAnalyzer analyzer, Node node,IQRScanRun RunScan) {
		this.parser = node;
		this.analyzer = analyzer;
		this.QRScanrun=RunScan;
		super.init();
	}

	@Override
	public View create() {
		// 创建二维码扫描框实例
		this.et = new EditText(analyzer.getContext());
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1);
		this.et.setLayoutParams(param);
		this.et.setBackgroundResource(R.drawable.bg_edittext);	
		
		//设置键盘模式
		String editType = this.Attributes.get("type");
		if (editType != null && !editType.equals("")) {
			// Only "decimal", "number" and "password" change the input type; any other value keeps
			// the EditText default.
			switch (editType) {
			case "decimal":
				et.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
				break;
			case "number":
				et.setInputType(InputType.TYPE_CLASS_NUMBER);
				break;
			case "password":
				et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				break;
			}
		}		

		//提示信息
		String hint = this.Attributes.get("hint");
		if (hint != null && !hint.equals("")) {
			this.et.setHint(hint);
		}
	
		String value = this.Attributes.get("value");
		this.setValue(value);
		
		String title = this.Attributes.get("title");
		if (title != null && !title.equals("")) {
			//最外面的容器
			LinearLayout parent = new LinearLayout(this.analyzer.getContext());
			this.initControl(parent);
			LinearLayout.LayoutParams param2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
			// The titled row gets a 10 pixel bottom margin; the bare field returned below has no
			// such margin.
			param2.setMargins(0, 0, 0, 10);
			parent.setLayoutParams(param2);
			parent.setOrientation(LinearLayout.HORIZONTAL);
			YootTitle yootTitle = new YootTitle(this.analyzer, null);
			parent.addView(yootTitle.create(title));
			parent.addView(this.et);
		
			Button btn = new Button(this.analyzer.getContext());
			btn.setBackgroundResource(R.drawable.qrcode_scan);
			// The scan button is 120 pixels wide and fills the row height.
			btn.setLayoutParams(new LinearLayout.LayoutParams(120, LinearLayout.LayoutParams.FILL_PARENT));
			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					QRScanrun.Run(new IQRScanRun.IQRScanCallback() {
						@Override
						public void Callback(String value) {
							// The scan result replaces the field text through setValue, so
							// getValue returns it straight away.
							setValue(value);
						}
					});
				}
			});
			parent.addView(btn);
			return parent;
		}
		this.initControl(et);
		return et;
	}

	@Override
	public void Save() {
		this.analyzer.saveValue(this.getName(), this.getValue(),"text");
	}

	@Override
	public String getValue() {
		return this.et.getText().toString();
	}

	@Override
	public void setValue(String value) {
		this.et.setText(value);
	}

    @Override
    public void addEvent(YootEvent event) {
        
    }

    @Override
    public void exec(YootSelfCall call, IFuncCallback callBack) {
        
    }
}
