/*
 * Builds a grey TextView label, either from its own "text" attribute or from text passed in by
 * another control, as YootTime does for its title. Alignment comes from the explicit argument, or
 * else from the "align" attribute. The label holds no form value, so its value, save, event and
 * exec methods do nothing.
 */
package com.albenex.Analytical.Control;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albenex.Analytical.Base.BaseControl;
import com.albenex.Analytical.Interface.IAnalyzer;
import com.albenex.Analytical.Interface.IFuncCallback;

import org.w3c.dom.Node;

public class YootTitle extends BaseControl {

    public YootTitle(IAnalyzer analyzer, Node xml) {
        super.parser = xml;
        super.analyzer = analyzer;
        super.init();
        // Set after init() so the control is marked as carrying no form value.
        super.hasValue = false;
    }

    @Override
    public View create() {
        String text = Attributes.get("text");
        // A missing "text" attribute yields an empty label rather than a null text.
        text = (null == text ? "" : text);

        return this.create(text);
    }

    /**
     * align must not be null, since equals is called on it; an empty string means "use the align
     * attribute instead".
     */
    public View create(String text, String align) {
        TextView tv = new TextView(analyzer.getContext());

        tv.setText(text);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        //未指定对齐方式时取属性中的设置
        if (align.equals("")) {
            align = Attributes.get("align");
        }
        // Centered is the default; any value other than exactly "left" or "right", including a
        // missing attribute, stays centered.
        lp.gravity = Gravity.CENTER;
        if (align != null && align.equals("left")) {
            lp.gravity = Gravity.LEFT;
        } else if (align != null && align.equals("right")) {
            lp.gravity = Gravity.RIGHT;
        }

        tv.setLayoutParams(lp);
        tv.setTextColor(Color.parseColor("#8d8d8d"));
        return tv;
    }

    public View create(String text) {
        return this.create(text, "");
    }

    @Override
    public void exec(YootSelfCall call, IFuncCallback callback) {

    }

    @Override
    public void addEvent(YootEvent e) {

    }

    @Override
    public String getValue() {
        return null;
    }

    @Override
    public void setValue(String str) {

    }

    @Override
    public void Save() {

    }


}
