/*
 * Adds style parsing, control naming and default layout parameters to YootBase. init splits the
 * style attribute, and initControl applies the name attribute and a match-parent, wrap-content,
 * weight-1 layout.
 */
package com.albenex.Analytical.Base;

import android.view.View;
import android.widget.LinearLayout;

import com.albenex.Analytical.Control.YootSelfCall;
import com.albenex.Analytical.Interface.IFuncCallback;

import java.util.HashMap;

public abstract class YootControl extends YootBase{
	
	//存放控件的样式
	protected HashMap<String,String> Styles = null;
	
	//控件名称
	protected String name = "";
	
	public boolean hasValue = false;
	
	abstract public View create();
	
	abstract public void exec(YootSelfCall caller, IFuncCallback callback);
	
	protected void init() {
		super.init();
		Styles = new HashMap<String,String>();
		
		String style = Attributes.get("style");
		if(style==null || style.equals("")) return;
		
		// Entries are key:value pairs separated by semicolons, so "width:100;align:center" yields
		// width=100 and align=center.
		String[] ss1 = style.split(";");
		for(int i=0; i<ss1.length; i++) {
			String[] ss2 = ss1[i].split(":");
			Styles.put(ss2[0], ss2[1]);
		}
	}
	
	protected void initControl(View control) {
		
		if(Attributes.get("name")!=null && !Attributes.get("name").equals("")) {
			this.name = Attributes.get("name");
		}
		
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f
		);
		
		// Subclasses read these parameters back and rebuild them from their styles.
		control.setLayoutParams(lp);
	}
	
	protected String getFuncName(String exp) {
		// exp must contain "("; for example, save(x) gives save.
		return exp.substring(0, exp.indexOf("("));
	}
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
