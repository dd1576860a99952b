/*
 * Supplies a ScrollView container for layout nodes, sized to fill both width and height of a
 * LinearLayout parent; unlike the panel, create reads no attributes and does not call initControl.
 */
package com.albenex.Analytical.Control;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.albenex.Analytical.Base.BaseLayout;
import com.albenex.Analytical.Interface.IAnalyzer;
import com.albenex.Analytical.Interface.IFuncCallback;

import org.w3c.dom.Node;

/**
 * 控件ScrollView解析类 <br/>
 */
public class YootScroll extends BaseLayout {
	public YootScroll(IAnalyzer analyzer, Node node) {
		this.analyzer = analyzer;
		this.parser = node;
		super.init();
	}

	@Override
	public void exec(YootSelfCall call, IFuncCallback callback) {

	}

	@Override
	public View create() {
		ScrollView scrollView = new ScrollView(this.analyzer.getContext());
		scrollView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
		return scrollView;
	}

}
