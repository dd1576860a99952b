/*
 * Builds a dialog-mode Spinner whose options come from a "label:value" comma list, taken from the
 * "values" attribute, a remote "url" fetched through YootFunction, or an exec "setitem" call.
 * selects and values are parallel arrays whose index equals the adapter position, and
 * item-selected listeners copy values[position] into selectValue, which getValue returns and Save
 * stores with type "spinner". addEvent can swap in a listener that also fires an "onselected"
 * event, and exec reports through its callback whether it handled the request, which for a
 * YootSelfCall leads to a redraw on success.
 */
package com.albenex.Analytical.Control;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.albenex.Analytical.Base.BaseControl;
import com.albenex.Analytical.Interface.IAnalyzer;
import com.albenex.Analytical.Interface.IFuncCallback;
import com.albenex.Analytical.YootFunction;
import com.albenex.core.Common;
import com.albenex.pmcloud.R;

import java.net.URLDecoder;

import org.w3c.dom.Node;

/**
 * 控件Spinner解析类 <br/>
 */
public class YootSpinner extends BaseControl {
	// 下拉列表控件
	private Spinner spinner = null;
	// 下拉列表当前选中项的值
	private String selectValue = "";
	// 下拉列表选择的项
	private String[] selects;
	// 下拉列表选择的项的值
	private String[] values;
	// 下拉列表的Adapter
	private ArrayAdapter<String> adapter;

	public YootSpinner(IAnalyzer analyzer, Node node) {
		this.parser = node;
		this.analyzer = analyzer;
		super.init();
	}

	@Override
	public void addEvent(YootEvent event) {
		String name = event.EventName;
		if (name == null || name.equals("")) {
			return;
		}
		// Events are keyed by lowercase name, so "onSelected" and "onselected" share one slot; a
		// missing or empty name is ignored.
		this.Events.put(name.toLowerCase(), event);
		// This dereferences spinner, so create must have run first; the new listener replaces the
		// plain one set in create, since a Spinner holds one item-selected listener.
		if (name.toLowerCase().equals("onselected")) {
			spinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View v,
						int position, long id) {
					selectValue = values[position];
					// Empty values, such as the placeholder option of an empty list, still update
					// selectValue but do not fire the event.
					if(selectValue.equals("")) return;
					YootEvent yEvent = Events.get("onselected");
					yEvent.trigger(spinner, (ViewGroup)spinner.getParent());
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});
		}
	}

	@Override
	public void exec(YootSelfCall call, IFuncCallback callBack) {
		String target = call.Attributes.get("target");
		String fn = this.getFuncName(target);
		String param = Common.getParamContent(target);
		String result = call.Attributes.get("var");
		boolean handled = false;
		// Only "setitem", in any letter case, is recognised; for any other name handled stays
		// false and the callback gets error true, so a YootSelfCall caller skips its redraw.
		switch (fn.toLowerCase()) {
		case "setitem":
			// A non-empty parameter inside the target's parentheses is used directly as the item
			// list.
			if (param != null && !param.equals("")) {
				this.setItem(param);
			} else if (result != null && !result.equals("") && this.analyzer.getMemory().get(result) != null) {
				// Without a literal parameter, the items come from the memory entry named by
				// "var"; with no such entry the items stay as they are.
				this.setItem(this.analyzer.getMemory().get(result).getValue());
			}
			handled = true;
			break;
		}
		if (callBack != null) {
			callBack.eventCallback(!handled, "");
		}
	}

	@Override
	public View create() {
		// 创建下拉列表实例
		this.spinner = new Spinner(analyzer.getContext(),Spinner.MODE_DIALOG);
		this.spinner.setBackgroundResource(R.drawable.bg_default_spinner);
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1);
		this.spinner.setLayoutParams(param);
		spinner.setPrompt("请选择");
		// 设置下拉列表的选择项
		String items = this.Attributes.get("values");
		// setItem runs before the url fetch and the value handling so selects and values exist; a
		// null or empty "values" attribute gives one empty option.
		this.setItem(items);
		//设置远程下拉列表的数据
		String url = this.Attributes.get("url");
		if (url != null && !url.equals("")) {
			YootFunction callFn = new YootFunction(this.analyzer,
					new IFuncCallback() {
						@Override
						public void eventCallback(boolean error, String msg) {
							if (error)
								return;
							setItem(msg);
						}
					});
			// The url is wrapped as submit(url) for YootFunction; when its callback reports
			// success, the message text replaces the items through setItem, which also reapplies
			// the "value" attribute.
			callFn.Exec(this, String.format("submit(%s)", url));
		}
		
		String value = this.Attributes.get("value");
		if(value!=null && !value.equals("")){
			this.setValue(value);
		}else{
			// With no initial value the first option is selected, if there is one.
			if (selects.length > 0) {
				spinner.setSelection(0);
			}
		}
		// This listener only records the selected value; an addEvent("onselected") call made
		// afterwards replaces it.
		spinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View v,
					int position, long id) {
				selectValue = values[position];
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		
		//初始化可选项的标题
		String title = this.Attributes.get("title");
		if(title!=null && !title.equals("")){
			//控件容器
			LinearLayout _layout = new LinearLayout(analyzer.getContext());
			this.initControl(_layout);
			LinearLayout.LayoutParams param2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
			_layout.setLayoutParams(param2);
			_layout.setOrientation(LinearLayout.HORIZONTAL);
			YootTitle yootTitle = new YootTitle(analyzer,null);
			_layout.addView(yootTitle.create(title));
			_layout.addView(spinner);
			return _layout;
		}
		this.initControl(this.spinner);
		return this.spinner;
	}

	/**
	 * A null or empty list becomes one empty option, so the adapter is not empty and values[0] is
	 * "". Otherwise each comma item is split on ":" into label and value; items without a colon
	 * keep their slot, later filled with "", so indices stay aligned with adapter positions:
	 * "A:1,B" gives labels ["A",""] and values ["1",""].
	 */
	private void setItem(String item) {
		if (item == null || item.equals("")) {
			this.selects = new String[1];
			this.values = new String[1];			
			this.selects[0] = "";
			this.values[0] = "";
			// 初始化下拉列表的数据源
			this.adapter = new ArrayAdapter<String>(analyzer.getContext(),
					android.R.layout.simple_spinner_dropdown_item, this.selects);
			spinner.setAdapter(this.adapter);
		} else {
			String[] items = item.split(",");
			this.selects = new String[items.length];
			this.values = new String[items.length];
			for (int i = 0; i < items.length; i++) {
				String[] val = items[i].split(":");
				if (val.length < 2) {
					continue;
				}
				this.values[i] = val[1];
				this.selects[i] = val[0];
			}
			for (int i = 0; i < this.selects.length; i++) {
				if (this.selects[i] == null) {
					this.selects[i] = "";
				}
				if (this.values[i] == null) {
					this.values[i] = "";
				}
			}
			// 初始化下拉列表的数据源
			this.adapter = new ArrayAdapter<String>(analyzer.getContext(),
					android.R.layout.simple_spinner_dropdown_item, this.selects);
			spinner.setAdapter(this.adapter);
			// 更新下拉列表里面可选的项的值
			this.setValue(this.Attributes.get("value"));
		}	
	}

	@Override
	public void Save() {
		this.analyzer.saveValue(this.getName(), this.getValue(), "spinner");
	}

	@Override
	public String getValue() {
		return this.selectValue;
	}

	@Override
	public void setValue(String value) {
		// Decoding follows the same steps as the radio control: UTF-8 URL decoding with the raw
		// string kept on failure, then backslash-n turned into a newline.
		if(value!=null && !value.equals("")){
			try {
				value = URLDecoder.decode(value,"utf-8");
			} catch (Exception e) {
				
			}
			value=value.replace("\\n", "\n");
		}
		// selectValue takes the value even when no option matches; only the first matching option
		// is selected.
		this.selectValue = value;
		for (int i = 0; i < this.values.length; i++) {
			if (this.values[i]!=null && this.values[i].equals(value)) {
				this.spinner.setSelection(i);
				break;
			}
		}
	}
}
