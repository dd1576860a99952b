/*
 * A page whose layout fills its root in both directions. create makes a vertical LinearLayout with
 * match-parent width and height, applies node styles, attaches the layout to root and returns it.
 */
package com.albenex.Analytical.Control;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.albenex.Analytical.Interface.IAnalyzer;
import com.albenex.Analytical.Interface.IFuncCallback;

import org.w3c.dom.Node;

public class YootFullPage extends YootPage {

    public YootFullPage(IAnalyzer analyzer, Node node, ViewGroup root){
        super(analyzer,node, root);
    }

    @Override
    public View create() {
        layout = new LinearLayout(analyzer.getContext());

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(lp);

        initControl(layout);

        // The returned view already has root as its parent, so adding it to another group would
        // throw.
        root.addView(layout);

        return layout;
    }

    @Override
    public void exec(YootSelfCall call, IFuncCallback callback) {

    }

}
