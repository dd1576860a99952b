/*
 * Holds an event node for a control. create reads the node's target attribute as EventName.
 * trigger either runs the call script against the sender or builds controls from this node into
 * the given parent.
 */
package com.albenex.Analytical.Control;

import android.view.View;
import android.view.ViewGroup;

import com.albenex.Analytical.Base.YootBase;
import com.albenex.Analytical.Interface.IAnalyzer;
import com.albenex.Analytical.YootFunction;

import org.w3c.dom.Node;

public class YootEvent extends YootBase{
    public  String EventName;
    private  YootBase sender;
    public YootEvent(IAnalyzer analyzer, Node node,YootBase _sender){
        this.parser = node;
        this.sender = _sender;
        this.analyzer = analyzer;
        super.init();
    }

    @Override
    public View create() {
        // EventName stays null until create runs, and YootButton.addEvent skips an event that has
        // no name.
        EventName = Attributes.get("target");
        return null;
    }

    public void trigger(Object control, ViewGroup parent){
        String _call = Attributes.get("call");
        if(_call!=null&&(!_call.equals(""))){
            YootFunction _func = new YootFunction(analyzer,null);
            _func.Exec(sender,_call);
        }else {
            analyzer.buildControl(parser,parent,sender);
        }
    }
}
