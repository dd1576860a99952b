/*
 * Base for controls that hold a value. init marks the control as holding a value, creates the
 * event map and fills Styles from the "style" attribute. initControl then turns those styles, plus
 * the visible and enabled attributes, into layout parameters and view state. Subclasses supply
 * getValue, setValue, addEvent and Save. init must run before initControl, because initControl
 * reads Styles and Attributes, and initControl expects the view to already carry the layout
 * parameters set by YootControl.initControl.
 */
package com.albenex.Analytical.Base;

import android.view.View;
import android.widget.LinearLayout;

import com.albenex.Analytical.Control.YootEvent;

import java.util.HashMap;

public abstract class BaseControl extends YootControl {
	
	//存放所有事件执行过程
	protected HashMap<String, YootEvent> Events = null;
	
	/**获取控件的值**/
	abstract public String getValue();
	
	/**设置控件的值**/
	abstract public void setValue(String value);
	
	/**添加事件到操作控件**/
	abstract public void addEvent(YootEvent event);
	
	/**存储数据**/
	abstract public void Save();
	
	protected void init() {
		super.init();
		
		hasValue = true;
		
		Events = new HashMap<String, YootEvent>();
		
		String style = Attributes.get("style");
		if(style==null || style.equals("")) return;
		
		String[] ss1 = style.split(";");
		for(int i=0; i<ss1.length; i++) {
			String[] ss2 = ss1[i].split(":");
			Styles.put(ss2[0], ss2[1]);
		}
	}
	
	protected void initControl(View control) {
		super.initControl(control);
		
		// Starts from the parameters YootControl.initControl set (match parent, wrap content,
		// weight 1); any style below that rebuilds lp drops that weight.
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)control.getLayoutParams();
		
		//设置当前控件的宽度或高度
		int width = LinearLayout.LayoutParams.MATCH_PARENT;
		int height = LinearLayout.LayoutParams.WRAP_CONTENT;
		
		if(Styles.get("layout")!=null && !Styles.get("layout").equals("")) {
			String[] ss = Styles.get("layout").split(",");
			// Example: layout:warp_content,match_parent gives a wrap-content width and a
			// match-parent height; any other first or second value falls back to match parent and
			// wrap content.
			if(ss.length>0 && ss[0].equals("warp_content")) width = LinearLayout.LayoutParams.WRAP_CONTENT;
			else width = LinearLayout.LayoutParams.MATCH_PARENT;
			if(ss.length>1 && ss[1].equals("match_parent")) height = LinearLayout.LayoutParams.MATCH_PARENT;
			else height = LinearLayout.LayoutParams.WRAP_CONTENT;
			lp = new LinearLayout.LayoutParams(width, height);
		}
		
		if(Styles.get("width")!=null && !Styles.get("width").equals("")) {
			// An explicit pixel size overrides the layout keyword for that dimension only and
			// keeps the other dimension already chosen.
			width = Integer.parseInt(Styles.get("width"));
			lp = new LinearLayout.LayoutParams(width, height);
		}
		
		if(Styles.get("height")!=null && !Styles.get("height").equals("")) {
			height = Integer.parseInt(Styles.get("height"));
			lp = new LinearLayout.LayoutParams(width, height);
		}
		
		if(lp==null) {
			lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.weight = 1.0f;
		}
		
		//设置控件的权重
		if(Styles.get("weight")!=null && !Styles.get("weight").equals("")) {
			float weight = Float.parseFloat(Styles.get("weight"));
			// Rebuilt from the current width and height, so weight:2 with width:100 yields a
			// 100-pixel, weight-2 parameter set; margin and align are applied after this, so they
			// are not lost.
			lp = new LinearLayout.LayoutParams(width, height, weight);
		}
		
		/*
		 * 设置当前控件的外间距(margin)
		 * 在当前控件中，外间距是自己与邻居空格间的距离
		 * 该属性的配置方法是：
		 * 		margin="左边框,上边框,右边框,下边框"
		 * 		单位:px
		 */
		if(Styles.get("margin")!=null && !Styles.get("margin").equals("")) {
			String margin = Styles.get("margin");
			String[] ss = margin.split(",");
			lp.setMargins(Integer.parseInt(ss[0]), Integer.parseInt(ss[1]), Integer.parseInt(ss[2]), Integer.parseInt(ss[3]));
		}
		
		/*
		 * 设置当前控件的对齐方式
		 * 设置格式：align="center|left|right"
		 */
		if(Styles.get("align")!=null && !Styles.get("align").equals("")) {
			String align = Styles.get("align");
			if(align.equals("center")) lp.gravity = android.view.Gravity.CENTER_HORIZONTAL;
			else if(align.equals("left")) lp.gravity = android.view.Gravity.LEFT;
			else if(align.equals("right")) lp.gravity = android.view.Gravity.RIGHT;
		}
		
		control.setLayoutParams(lp);
		
		//设置控件是否显示在界面上
		if(Attributes.get("visible")!=null && !Attributes.get("visible").equals("")) {
			// Only the literal "false" acts; any other value leaves the view's default visibility.
			if(Attributes.get("visible").equals("false")) control.setVisibility(View.GONE);
		}
		
		//设置控件是否可用
		if(Attributes.get("enabled")!=null && !Attributes.get("enabled").equals("")) {
			if(Attributes.get("enabled").equals("false")) control.setEnabled(false);
		}
	}
}
