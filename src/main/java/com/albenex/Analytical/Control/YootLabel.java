/*
 * Turns a label node into a TextView styled by its color, size, align and font styles and filled
 * from its text attribute; the label holds no value, so its event, save and set methods do nothing
 * and getValue returns null.
 */
package com.albenex.Analytical.Control;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.albenex.Analytical.Base.BaseControl;
import com.albenex.Analytical.Interface.IAnalyzer;
import com.albenex.Analytical.Interface.IFuncCallback;

import org.w3c.dom.Node;

public class YootLabel extends BaseControl {
    public YootLabel(IAnalyzer analyzer, Node parser) {

        this.parser = parser;
        this.analyzer = analyzer;
        init();
        hasValue = false;
    }

    @Override
    public View create() {
        TextView label = new TextView(analyzer.getContext());

        label.setPadding(0, 10, 0, 10);
        initControl(label);

        // The color must be in a form Color.parseColor accepts, such as "#ff0000"; an unparsable
        // value throws.
        if (Styles.get("color") != null && !Styles.get("color").equals("")) {
            label.setTextColor(Color.parseColor(Styles.get("color")));
        }

        if (Styles.get("size") != null && !Styles.get("size").equals("")) {
            // Size is parsed as an integer and applied in scaled pixels, so "16" gives 16sp; a
            // non-integer such as "16.5" throws NumberFormatException.
            label.setTextSize(Integer.parseInt(Styles.get("size")));
        }

        if (Styles.get("align") != null && !Styles.get("align").equals("")) {
            String align = Styles.get("align");
            // Only "center" and "right" change gravity; "left" or any other value keeps the
            // default.
            if (align.equals("center")) {
                label.setGravity(Gravity.CENTER);
            } else if (align.equals("right")) {
                label.setGravity(Gravity.RIGHT);
            }
        }

        if (Styles.get("font") != null && Styles.get("font").equals("bold")) {
            label.getPaint().setFakeBoldText(true);
        }

        if (Attributes.get("text") != null) {
            label.setText(Attributes.get("text"));
        }
        return label;
    }

    @Override
    public void exec(YootSelfCall sender, IFuncCallback callback) {

    }

    @Override
    public void addEvent(YootEvent ev) {

    }

    @Override
    public void Save() {

    }

    @Override
    public String getValue() {
        return null;
    }

    @Override
    public void setValue(String value) {

    }
}
