/*
 * When triggered, writes a variable into the analyzer's memory from the "name" and "value"
 * attributes.
 */
package com.albenex.Analytical.Control;

import com.albenex.Analytical.Base.BaseCall;
import com.albenex.Analytical.Base.YootBase;
import com.albenex.Analytical.Interface.IAnalyzer;

import org.w3c.dom.Node;

public class YootVarEvent extends BaseCall{
    public YootVarEvent(IAnalyzer analyzer, Node xml, YootBase base) {
        super.parser = xml;
        super.sender = base;
        super.analyzer = analyzer;
        super.init();
    }

    @Override
    public void trigger() {
        String name = Attributes.get("name");
        String value = Attributes.get("value");
        if(name != null && !name.equals("")){
            // The name may carry a type after a colon, e.g. "count:int" saves key "count" with
            // type "int"; without a colon the type is "".
            String[] tmp = name.split(":");
            // A new key is created even without a value attribute, stored as ""; an existing key
            // is overwritten only when a value attribute is present.
            if (!analyzer.getMemory().containsKey(tmp[0])) {
                analyzer.saveValue(tmp[0],value==null?"":value,tmp.length==2?tmp[1]:"");
            }else if (value != null) {
                analyzer.saveValue(tmp[0],value,tmp.length==2?tmp[1]:"");
            }
        }
    }


}
