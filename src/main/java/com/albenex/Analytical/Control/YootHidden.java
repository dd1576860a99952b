/*
 * Holds a string value with no view. create seeds the value from the value attribute, sets the
 * name and returns null. Save stores the value under that name with type text.
 */
package com.albenex.Analytical.Control;

import android.util.Log;
import android.view.View;

import com.albenex.Analytical.Base.BaseControl;
import com.albenex.Analytical.Interface.IAnalyzer;
import com.albenex.Analytical.Interface.IFuncCallback;

import java.net.URLDecoder;

import org.w3c.dom.Node;

public class YootHidden extends BaseControl{
    /**
     * Starts empty, but setValue can set it to null when given null.
     */
    private String _Value = "";

    public YootHidden(IAnalyzer analyzer, Node node){
        this.parser = node;
        this.analyzer = analyzer;
        super.init();
    }
    @Override
    public void Save() {
        analyzer.saveValue(getName(),getValue(),"text");
    }

    @Override
    public View create() {
        setValue(Attributes.get("value"));

        String name = Attributes.get("name");
        if(name!=null&&(!name.equals(""))){
            setName(name);
        }
        return null;
    }

    @Override
    public void addEvent(YootEvent event) {

    }

    @Override
    public void exec(YootSelfCall call, IFuncCallback callback) {

    }

    @Override
    public String getValue() {
        return _Value;
    }

    @Override
    public void setValue(String value) {
        // URL-decodes the text as UTF-8 and turns each literal backslash-n into a newline. On a
        // decode error it logs the error and keeps the undecoded text.
        if(value!=null&&!value.equals("")){
            String v = value;
            try {
                v = URLDecoder.decode(value, "utf-8");
            }catch (Exception e){
                Log.e("analytical",e.getMessage());
            }
            v = v.replace("\\n", "\n");
            _Value = v;
        }else {
            _Value = value;
        }
    }
}
