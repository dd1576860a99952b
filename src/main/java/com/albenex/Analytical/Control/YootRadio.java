/*
 * Builds a horizontal RadioGroup from the "values" attribute, keeping three parallel arrays
 * (labels, values, buttons) whose index i describes the same option. A checked-change listener
 * maps the checked button's id back to its value in selectValue, which getValue returns and Save
 * stores with type "radio". create applies the initial "value" and wraps the group in a row with a
 * YootTitle when a "title" is set.
 */
package com.albenex.Analytical.Control;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.albenex.Analytical.Base.BaseControl;
import com.albenex.Analytical.Interface.IAnalyzer;
import com.albenex.Analytical.Interface.IFuncCallback;

import java.net.URLDecoder;

import org.w3c.dom.Node;

/**
 * 控件RadioGroup解析类 <br/>
 */
public class YootRadio extends BaseControl {
	// 单选按钮组
	private RadioGroup group;
	// 选中项的值
	private String selectValue;
	// 可选项的文字
	private String[] selects;
	// 可选项的值
	private String[] values;
	// 单选按钮
	private RadioButton[] radios;

	public YootRadio(IAnalyzer analyzer, Node node) {
		this.parser = node;
		this.analyzer = analyzer;
		super.init();
	}

	@Override
	public void exec(YootSelfCall call, IFuncCallback callBack) {
	}

	@Override
	public View create() {
		// 创建单选组实例
		this.group = new RadioGroup(analyzer.getContext());
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1);
		this.group.setLayoutParams(param);
		group.setOrientation(LinearLayout.HORIZONTAL);
		
		//设置可选项,格式为 文字:值,多个用逗号分隔
		String _strs = this.Attributes.get("values");
		String[] items = _strs.split(",");
		this.selects = new String[items.length];
		this.values = new String[items.length];
		this.radios = new RadioButton[items.length];
		// The arrays are sized to the item count before the loop, so radios[i] and values[i] refer
		// to the same option for the listener and for setValue.
		for (int i = 0; i < items.length; i++) {
			String[] _val = items[i].split(":");
			this.values[i] = _val[1];
			this.selects[i] = _val[0];
			RadioButton radio = new RadioButton(analyzer.getContext());
			this.radios[i] = radio;
			radio.setText(this.selects[i]);
			group.addView(radio);
		}
		//监听事件
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The checked id is compared with each button's id; a checkedId that matches no
				// button leaves selectValue as it was.
				for (int i = 0; i < radios.length; i++) {
					if (checkedId == radios[i].getId()) {
						selectValue = values[i];
					}
				}
			}
		});
		
		//设置初始化的值
		String _value = this.Attributes.get("value");
		// setValue has to run after the loop above because it indexes values and radios; checking
		// a button also fires the listener, which stores the same value.
		this.setValue(_value);
		
		//设置可选项的标题
		String title = this.Attributes.get("title");
		//控件容器
		LinearLayout _layout=null;
		if(title!=null && !title.equals("")){
			_layout = new LinearLayout(analyzer.getContext());
			this.initControl(_layout);
			LinearLayout.LayoutParams param2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			_layout.setLayoutParams(param2);
			_layout.setOrientation(LinearLayout.HORIZONTAL);
			YootTitle yootTitle = new YootTitle(analyzer,null);
			_layout.addView(yootTitle.create(title));
			_layout.addView(group);
		}else{
			// Without a title, the group itself, a LinearLayout, is returned.
			_layout=group;
			this.initControl(group);
		}
		return _layout;
	}

	@Override
	public void Save() {
		this.analyzer.saveValue(this.getName(), this.getValue(), "radio");
	}

	@Override
	public String getValue() {
		return this.selectValue;
	}

	@Override
	public void setValue(String value) {
		// Non-empty values are URL-decoded as UTF-8, so "a+b" becomes "a b"; if decoding throws,
		// the raw string is kept, and the two-character sequence backslash-n then becomes a real
		// newline.
		if(value!=null && !value.equals("")){
			try {
				value = URLDecoder.decode(value,"utf-8");
			} catch (Exception e) {
				
			}
			value=value.replace("\\n", "\n");
		}
		// selectValue takes the value even when no option matches, so getValue can return a value
		// no button shows; only the first matching option is checked.
		this.selectValue = value;
		for (int i = 0; i < this.values.length; i++) {
			if (this.values[i].equals(value)) {
				this.radios[i].setChecked(true);
				break;
			}
		}
	}

	@Override
	public void addEvent(YootEvent event) {

	}

}
