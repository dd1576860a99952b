/*
 * Works like an object call, but runs the target attribute through YootFunction instead of a
 * control's exec. Unless the result is cancelled, it saves the returned data into the variable
 * named by var, then builds this node's content into layout.
 */
package com.albenex.Analytical.Control;

import android.view.ViewGroup;

import com.albenex.Analytical.Base.BaseCall;
import com.albenex.Analytical.Base.YootBase;
import com.albenex.Analytical.Interface.IAnalyzer;
import com.albenex.Analytical.Interface.IFuncCallback;
import com.albenex.Analytical.YootFunction;

import org.w3c.dom.Node;

/**
 * 外部调用Call
 */
public class YootOuterCall extends BaseCall {
    private ViewGroup layout;

    public YootOuterCall(IAnalyzer analyzer, Node parser, YootBase sender, ViewGroup layout) {
        this.parser = parser;
        this.sender = sender;
        this.analyzer = analyzer;

        this.layout = layout;
        init();
    }

    @Override
    public void trigger() {
        YootFunction f = new YootFunction(analyzer, new IFuncCallback() {
            @Override
            public void eventCallback(boolean cancel, String data) {
                if (cancel) {
                    return;
                }
                if (Attributes.get("var") != null) {
                    String varname = Attributes.get("var");
                    if (!varname.equals("")) {
                        String[] vararray = Attributes.get("var").split(":");
                        // The var split works as in YootObjCall: "name:type" gives a type, and any
                        // other form gives an empty one.
                        String type = vararray.length == 2 ? vararray[1] : "";
                        analyzer.saveValue(vararray[0], data, type);
                    }
                }
                // Building happens only after the function reports back, so the variable is saved
                // before the nested content is built.
                analyzer.buildControl(parser, layout, sender);
            }
        });
        f.Exec(this, Attributes.get("target"));
    }
}
