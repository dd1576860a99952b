/*
 * Runs a named function on another control of the current page, then resumes building. trigger
 * looks up the control named by the object attribute and calls its exec. When the callback arrives
 * without cancel, it may store the returned text in a variable, then builds this node's content
 * into layout.
 */
package com.albenex.Analytical.Control;

import android.view.ViewGroup;

import com.albenex.Analytical.Base.BaseCall;
import com.albenex.Analytical.Base.YootBase;
import com.albenex.Analytical.Interface.IAnalyzer;
import com.albenex.Analytical.Interface.IFuncCallback;

import org.w3c.dom.Node;

public class YootObjCall extends BaseCall {
    private ViewGroup layout;

    public YootObjCall(IAnalyzer analyzer, Node parser, YootBase sender, ViewGroup layout) {
        this.parser = parser;
        this.sender = sender;
        this.analyzer = analyzer;

        this.layout = layout;
        init();
    }

    @Override
    public void trigger() {
        String objectName = Attributes.get("object");
        String func = Attributes.get("target");

        if (objectName != null && !objectName.equals("")) {
            // Nothing happens when object is missing or empty; the callback fires only if the
            // target control's exec calls it.
            analyzer.GetCurrPage().controlList.get(objectName).exec(new YootSelfCall(analyzer, parser, sender, layout), new IFuncCallback() {
                @Override
                public void eventCallback(boolean cancel, String args) {
                    if (cancel) {
                        return;
                    }
                    if (Attributes.get("var") != null) {
                        String varname = Attributes.get("var");
                        if (!varname.equals("")) {
                            // "total:int" saves args as total with type int; a bare "total", or a
                            // value with two colons, saves with an empty type.
                            String[] vararray = Attributes.get("var").split(":");
                            String type = vararray.length == 2 ? vararray[1] : "";
                            analyzer.saveValue(vararray[0], args, type);
                        }
                    }

                    analyzer.buildControl(parser, layout, sender);
                }
            });
        }
    }
}
