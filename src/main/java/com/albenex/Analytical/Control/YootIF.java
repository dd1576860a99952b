/*
 * Builds this node's controls into the given layout only when a memory value meets a condition.
 * trigger reads the var, value and operator attributes, and when the test holds it calls
 * buildControl with the node, the layout and the sender.
 */
package com.albenex.Analytical.Control;

import android.view.ViewGroup;

import com.albenex.Analytical.Base.BaseCall;
import com.albenex.Analytical.Base.YootBase;
import com.albenex.Analytical.Entity.ValueEntity;
import com.albenex.Analytical.Interface.IAnalyzer;

import org.w3c.dom.Node;

public class YootIF extends BaseCall{
    private ViewGroup layout;
    public YootIF(IAnalyzer analyzer, Node node, YootBase sender, ViewGroup root){
        this.parser = node;
        this.sender = sender;
        this.analyzer = analyzer;
        this.layout = root;
        super.init();
    }

    @Override
    public void trigger() {
        String _op = Attributes.get("operator");
        String _var = Attributes.get("var");
        String _value = Attributes.get("value");
        String _varValue = "";
        // A var that is named but absent from memory stops here and builds nothing. With no var,
        // the empty string is compared instead.
        if(_var!=null&&(!_var.equals(""))){
            ValueEntity entity = analyzer.getMemory().get(_var);
            if(entity!=null){
                _varValue = entity.getValue();
            }else {
                return;
            }
        }
        // Only "=" and "!=" are recognised, and any other or no operator builds nothing. The
        // comparison is plain string equality.
        if(_op==null) return;
        switch (_op){
            case "=":
            {
                // For example, a var holding "1" with value "1" builds under = and is skipped
                // under !=. A missing value attribute never matches, so = builds nothing and !=
                // always builds.
                if(_varValue.equals(_value))
                {
                    analyzer.buildControl(parser,layout,sender);
                }
            }
            break;
            case "!=":
            {
                if(!_varValue.equals(_value)){
                    analyzer.buildControl(parser,layout,sender);
                }
            }
            break;
        }
    }

}
