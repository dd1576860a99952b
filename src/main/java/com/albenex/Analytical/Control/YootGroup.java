/*
 * Builds a grey section heading for a group and shades its parent view light grey. The heading
 * text is the given title, or the title attribute when the title is empty.
 */
package com.albenex.Analytical.Control;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albenex.Analytical.Base.BaseLayout;
import com.albenex.Analytical.Interface.IAnalyzer;
import com.albenex.Analytical.Interface.IFuncCallback;

import org.w3c.dom.Node;

public class YootGroup extends BaseLayout {
    private View parent;
    public YootGroup(IAnalyzer analyzer, Node node, View _parent){
        this.analyzer = analyzer;
        this.parser = node;
        this.parent =  _parent;
        super.init();
    }

    @Override
    public View create() {
        return create("");
    }

    public View create(String title){
        TextView tv = new TextView(analyzer.getContext());
        // Full width and a fixed height of 120 px.
        tv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 120));
        initControl(tv);
        String name = title;
        if(title.equals(""))
        {
            name = Attributes.get("title");
        }
        tv.setGravity(Gravity.LEFT);
        tv.setText(name);
        tv.setTextColor(Color.parseColor("#ffc0c0c0"));
        // Colours the view passed to the constructor, so that view must not be null; each call
        // colours it again.
        parent.setBackgroundColor(Color.parseColor("#f3f3f3"));
        return tv;
    }

    @Override
    public void exec(YootSelfCall call, IFuncCallback callback) {

    }

}
