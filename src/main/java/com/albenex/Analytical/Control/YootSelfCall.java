/*
 * Runs a script call from a node against a control and redraws on success: trigger finds the
 * target control and passes itself to that control's exec as both the call, whose attributes carry
 * the request, and the callback.
 */
package com.albenex.Analytical.Control;

import android.view.ViewGroup;

import com.albenex.Analytical.Base.BaseCall;
import com.albenex.Analytical.Base.YootBase;
import com.albenex.Analytical.Base.YootControl;
import com.albenex.Analytical.Interface.IAnalyzer;
import com.albenex.Analytical.Interface.IFuncCallback;

import org.w3c.dom.Node;

/**
 * 控件脚本解释类 <br/>
 */
public class YootSelfCall extends BaseCall implements IFuncCallback{
	private ViewGroup layout;
	
	public YootSelfCall(IAnalyzer analyzer, Node node, YootBase sender,ViewGroup vg) {
		this.parser = node;
		this.sender = sender;
		this.analyzer = analyzer;
		this.layout=vg;
		super.init();
	}

	@Override
	public void trigger() {
		YootControl yControl = null;
		String id = this.Attributes.get("object");
		// A missing or empty "object", or "self" in any letter case, targets the control that
		// raised the call; any other value is looked up by id in the analyzer's control list.
		if(id==null || id.equals("") || id.toLowerCase().equals("self")){
			yControl=(YootControl) this.sender;
		}else{
			yControl = this.analyzer.getControlList().get(id);
		}
		yControl.exec(this,this);
	}
	
	@Override
	public void eventCallback(boolean error, String msg) {
		// A failed call leaves the layout untouched; success rebuilds from this node into the
		// stored layout with the same sender.
		if(error) return;
		//代表要重新绘制界面
		this.analyzer.buildControl(parser, layout, sender);
	}
}
