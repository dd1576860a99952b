/*
 * Renders a vertical list of check boxes from a values attribute and reports the checked ones as a
 * comma-joined string. create parses label:value pairs into three parallel arrays (selects,
 * values, boxes) that share one index. It then pre-checks boxes from the value attribute and wraps
 * the list under a title when one is given. getValue and setValue use those arrays, so both need
 * create to have run first.
 */
package com.albenex.Analytical.Control;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.albenex.Analytical.Base.BaseControl;
import com.albenex.Analytical.Interface.IAnalyzer;
import com.albenex.Analytical.Interface.IFuncCallback;

import java.net.URLDecoder;

import org.w3c.dom.Node;

public class YootCheckbox extends BaseControl{

    private String[] selects;
    private String[] values;
    private CheckBox[] boxes;
    private String selectValue;

    public YootCheckbox(IAnalyzer analyzer, Node node){
        this.parser = node;
        this.analyzer = analyzer;
        super.init();
    }
    @Override
    public void Save() {
        analyzer.saveValue(getName(),getValue(),"checkbox");
    }

    @Override
    public View create(){
        LinearLayout _ll = new LinearLayout(analyzer.getContext());
        _ll.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,1.0f));
        _ll.setOrientation(LinearLayout.VERTICAL);

        // Each comma-separated entry must have the form label:value. For example, "Yes:1,No:0"
        // gives boxes labelled Yes and No whose saved values are 1 and 0.
        String[] _arrs = Attributes.get("values").split(",");
        selects = new String[_arrs.length];
        values = new String[_arrs.length];
        boxes = new CheckBox[_arrs.length];
        for (int i=0;i<_arrs.length;i++)
        {
            String[] _entity = _arrs[i].split(":");
            values[i] = _entity[1];
            selects[i] = _entity[0];
            boxes[i] = new CheckBox(analyzer.getContext());
            boxes[i].setText(selects[i]);
            //接下来加布局
            _ll.addView(boxes[i]);
        }

        //设置值
        setValue(Attributes.get("value"));

        String title = Attributes.get("title");
        if(title!=null&&(!title.equals(""))){
            LinearLayout ll = new LinearLayout(analyzer.getContext());
            // With a title, node styles go to the outer wrapper that holds the title and the list;
            // without one they go to the list itself.
            initControl(ll);
            ll.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            ll.setOrientation(LinearLayout.VERTICAL);
            YootTitle _title = new YootTitle(analyzer,null);
            ll.addView(_title.create(title,"left"));
            ll.addView(_ll);
            return ll;
        }else {
            initControl(_ll);
        }

        return _ll;
    }

    @Override
    public String getValue() {
        //遍历所有的选项
        selectValue = "";
        // Joins the values of the checked boxes in list order. With Yes:1,No:0 and both boxes
        // checked the result is "1,0"; with none checked it is empty.
        for(int i=0;i<boxes.length;i++)
        {
            if(boxes[i].isChecked()){
                if(!selectValue.equals("")){
                    selectValue+=",";
                }
                selectValue+=values[i];
            }
        }
        return selectValue;
    }

    @Override
    public void setValue(String value) {
        // URL-decodes the text, keeping the raw text if decoding fails, and turns each literal
        // backslash-n into a newline. It then checks every box whose value matches an entry.
        // Unknown entries are skipped, and boxes that are already checked stay checked.
        if(value!=null&&!value.equals("")){
            String mValue = value;
            try {
                mValue = URLDecoder.decode(value,"utf-8");
            }catch (Exception e){}
            mValue = mValue.replace("\\n", "\n");
            selectValue = mValue;

            String[] _vArr = selectValue.split(",");
            for(int i=0;i<_vArr.length;i++)
            {
                for(int j=0;j<values.length;j++)
                {
                    if(_vArr[i].equals(values[j]))
                    {
                        boxes[j].setChecked(true);
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void exec(YootSelfCall call, IFuncCallback callback) {

    }

    @Override
    public void addEvent(YootEvent event) {

    }
}
