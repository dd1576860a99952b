/*
 * Turns a panel node into a LinearLayout container: create() sizes it to full width and content
 * height with weight 1, runs the shared setup of initControl on it, and picks its orientation from
 * the "type" attribute.
 */
package com.albenex.Analytical.Control;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.albenex.Analytical.Base.BaseLayout;
import com.albenex.Analytical.Interface.IAnalyzer;
import com.albenex.Analytical.Interface.IFuncCallback;

import org.w3c.dom.Node;

/**
 * 控件Panel解释类 <br/>
 */
public class YootPanel extends BaseLayout {
	private ViewGroup layout;
	
	public YootPanel(IAnalyzer analyzer, Node node,ViewGroup vg) {
		layout=vg;
		this.analyzer = analyzer;
		this.parser = node;
		super.init();
	}

	@Override
	public void exec(YootSelfCall call, IFuncCallback callBack) {
		 String method = call.Attributes.get("target");
		 String fn = this.getFuncName(method);
		 switch (fn.toLowerCase()) {

		}
	}

	@Override
	public View create() {
		LinearLayout layout = new LinearLayout(this.analyzer.getContext());
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT, 1);
		layout.setLayoutParams(param);
		this.initControl(layout);
		// Orientation defaults to horizontal; only a "type" of "vertical", in any letter case,
		// turns it vertical, so a missing or other value stays horizontal.
		int type=LinearLayout.HORIZONTAL;
		String tp=this.Attributes.get("type");
		if(tp!=null && tp.toLowerCase().equals("vertical")){
			type=LinearLayout.VERTICAL;
		}
		layout.setOrientation(type);
		return layout;
	}
}
