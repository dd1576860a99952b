/*
 * Builds one section of a page: create first appends a thin full-width spacer view to the supplied
 * layout, then returns a padded white LinearLayout for child controls to fill, with its
 * orientation taken from the type attribute. Calls to exec do nothing.
 */
package com.albenex.Analytical.Control;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.albenex.Analytical.Base.BaseLayout;
import com.albenex.Analytical.Interface.IAnalyzer;
import com.albenex.Analytical.Interface.IFuncCallback;

import org.w3c.dom.Node;

/**
 * 划分页面区
 */
public class YootItem extends BaseLayout {
    /**
     * Parent view that receives the spacer; the returned container is not added to it here.
     */
    private ViewGroup layout;

    public YootItem(IAnalyzer analyzer, Node parser, ViewGroup layout) {
        this.layout = layout;
        this.analyzer = analyzer;
        this.parser = parser;

        init();
    }

    @Override
    public View create() {
        View spView = new View(analyzer.getContext());

        LinearLayout.LayoutParams spparam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 3);
        spView.setLayoutParams(spparam);
        layout.addView(spView);

        final LinearLayout litems = new LinearLayout(analyzer.getContext());
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1);

        litems.setLayoutParams(param);
        litems.setPadding(12, 12, 12, 12);

        initControl(litems);
        String type = Attributes.get("type");

        // Matching ignores case, so "Vertical" also stacks children in a column; a missing or any
        // other type gives a horizontal row.
        if (type != null && type.toLowerCase().equals("vertical")) {
            litems.setOrientation(LinearLayout.VERTICAL);
        } else {
            litems.setOrientation(LinearLayout.HORIZONTAL);
        }
        litems.setBackgroundColor(Color.parseColor("#ffffff"));
        return litems;
    }

    @Override
    public void exec(YootSelfCall sender, IFuncCallback callback) {
    }
}
