/*
 * Base for container controls: it marks them as holding no value and, after
 * YootControl.initControl, rebuilds the layout parameters from the layout, height and weight
 * styles and applies a background colour.
 */
package com.albenex.Analytical.Base;

import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

public abstract class BaseLayout extends YootControl {
	
	protected void init() {
		super.init();
		hasValue = false;
	}
	
	protected void initControl(View v) {
		super.initControl(v);
		
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)v.getLayoutParams();
		
		//设置当前控件的宽度或高度
		int width = LinearLayout.LayoutParams.MATCH_PARENT;
		int height = LinearLayout.LayoutParams.WRAP_CONTENT;
		
		if(Styles.get("layout")!=null && !Styles.get("layout").equals("")) {
			String[] ss = Styles.get("layout").split(",");
			if(ss.length>0 && ss[0].equals("warp_content")) width = LinearLayout.LayoutParams.WRAP_CONTENT;
			else width = LinearLayout.LayoutParams.MATCH_PARENT;
			if(ss.length>1 && ss[1].equals("match_parent")) height = LinearLayout.LayoutParams.MATCH_PARENT;
			else height = LinearLayout.LayoutParams.WRAP_CONTENT;
			// Unlike BaseControl, every rebuilt parameter set keeps weight 1 unless a weight style
			// replaces it, and there is no width style here.
			lp = new LinearLayout.LayoutParams(width, height, 1.0f);
		}
		
		if(Styles.get("height")!=null && !Styles.get("height").equals("")) {
			height = Integer.parseInt(Styles.get("height"));
			lp = new LinearLayout.LayoutParams(width, height, 1.0f);
		}
		
		//设置控件的权重
		if(Styles.get("weight")!=null && !Styles.get("weight").equals("")) {
			float weight = Float.parseFloat(Styles.get("weight"));
			lp = new LinearLayout.LayoutParams(width, height, weight);
		}
		
		v.setLayoutParams(lp);
		
		//设置当前控件的背景色
		if(Styles.get("background")!=null && !Styles.get("background").equals("")) {
			String background = Styles.get("background");
			// Color.parseColor accepts forms such as #RRGGBB or #AARRGGBB and throws
			// IllegalArgumentException for text it cannot read.
			v.setBackgroundColor(Color.parseColor(background));
		}
	}
}
