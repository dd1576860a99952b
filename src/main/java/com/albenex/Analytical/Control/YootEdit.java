/*
 * Builds a text input from a node and exposes its text as the control's value. create sets the
 * input type, hint and starting text. It then returns either the bare EditText or a horizontal row
 * holding a title, the input and an optional suffix. exec lets scripts set or read the text and
 * hide or disable the input; gettext writes the current text into analyzer memory through
 * saveValue. Every method except the constructor uses et, so create must run first.
 */
package com.albenex.Analytical.Control;

import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albenex.Analytical.Base.BaseControl;
import com.albenex.Analytical.Entity.ValueEntity;
import com.albenex.Analytical.Interface.IAnalyzer;
import com.albenex.Analytical.Interface.IFuncCallback;
import com.albenex.core.Common;
import com.albenex.pmcloud.R;

import java.net.URLDecoder;

import org.w3c.dom.Node;

public class YootEdit extends BaseControl {
    private EditText et = null;

    public YootEdit(IAnalyzer analyzer, Node node){
        this.parser = node;
        this.analyzer = analyzer;
        super.init();
    }

    @Override
    public void Save() {
        analyzer.saveValue(getName(),getValue(),"text");
    }

    @Override
    public View create(){
        et = new EditText(analyzer.getContext());

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,1.0f);
        et.setLayoutParams(lp);
        et.setBackgroundResource(R.drawable.bg_edittext);

        // Only password, number and decimal change the keyboard, matched case-sensitively; any
        // other type keeps the EditText default.
        String _Type = Attributes.get("type");
        if(_Type!=null&&(!_Type.equals("")))
        {
            switch (_Type)
            {
                case "password":
                    // The password variation only takes effect inside the text class, so both
                    // flags are set.
                    et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    break;
                case "number":
                    et.setInputType(InputType.TYPE_CLASS_NUMBER);
                    break;
                case "decimal":
                    // The decimal flag is added on top of the number class so a fractional point
                    // can be typed.
                    et.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                    break;
            }
        }

        String _Hint = Attributes.get("hint");
        if(_Hint!=null&&(!_Hint.equals(""))){
            et.setHint(_Hint);
        }

        setValue(Attributes.get("value"));

        String _Title = Attributes.get("title");

        if(_Title!=null&&(!_Title.equals(""))){
            LinearLayout _ll = new LinearLayout(analyzer.getContext());
            // Node styles go to the row when there is a title, or to the input itself otherwise.
            initControl(_ll);
            LinearLayout.LayoutParams _lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            _ll.setLayoutParams(_lp);
            _ll.setOrientation(LinearLayout.HORIZONTAL);
            YootTitle _title = new YootTitle(analyzer,null);
            _ll.addView(_title.create(_Title));
            _ll.addView(et);

            //后缀
            String _Suffix = Attributes.get("suffix");
            // The suffix appears only in the titled layout; without a title the suffix attribute
            // is ignored.
            if(_Suffix!=null&&(!_Suffix.equals(""))){
                TextView tv = new TextView(analyzer.getContext());
                tv.setText(_Suffix);
                LinearLayout.LayoutParams _suffixLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT
                ,ViewGroup.LayoutParams.WRAP_CONTENT);
                tv.setLayoutParams(_suffixLP);
                _ll.addView(tv);
            }
            return _ll;
        }else {
            initControl(et);
        }

        return et;
    }

    @Override
    public void addEvent(YootEvent event) {

    }

    @Override
    public void exec(YootSelfCall call, IFuncCallback callback) {
        String _Target = call.Attributes.get("target");
        String _FuncName = getFuncName(_Target);
        String _content = Common.getParamContent(_Target);
        // var is the memory entry that the set calls fall back to, and the name that gettext saves
        // under.
        String _var = call.Attributes.get("var");

        boolean hasHandle = false;
        switch (_FuncName.toLowerCase()){
            case "settext":
            {
                hasHandle = true;
                // A non-empty literal parameter wins. Otherwise the text is copied from the memory
                // entry named by var, and a missing entry leaves the text as it is.
                if(_content!=null&&(!_content.equals(""))){
                    et.setText(_content);
                }else {
                    if(_var!=null&&(!_var.equals(""))){
                        ValueEntity _entity = analyzer.getMemory().get(_var);
                        if(_entity!=null) et.setText(_entity.getValue());
                    }
                }
            }
            break;
            case "gettext":{
                hasHandle = true;
                // Saves with type text, the same type Save uses.
                analyzer.saveValue(_var,et.getText().toString(),"text");
            }
            break;
            case "setvisible":
            {
                hasHandle = true;
                // Only false hides the input (GONE) or disables it; no value here shows it again
                // or enables it again.
                if(_content!=null&&(!_content.equals(""))){
                    if(_content.equals("false")){
                        et.setVisibility(View.GONE);
                    }
                }else {
                    if(_var!=null&&(!_var.equals(""))){
                        ValueEntity _entity = analyzer.getMemory().get(_var);
                        if(_entity!=null&&_entity.getValue().equals("false"))
                        {
                            et.setVisibility(View.GONE);
                        }
                    }
                }
            }
            break;
            case "setenabled":{
                hasHandle = true;
                if(_content!=null&&(!_content.equals(""))){
                    if(_content.equals("false")){
                        et.setEnabled(false);
                    }
                }else {
                    if(_var!=null&&(!_var.equals(""))){
                        ValueEntity _entity = analyzer.getMemory().get(_var);
                        if(_entity!=null&&_entity.getValue().equals("false"))
                        {
                            et.setEnabled(false);
                        }
                    }
                }
            }
            break;
        }

        if(callback!=null){
            // Passes true when no case matched the function name.
            callback.eventCallback(!hasHandle,"");
        }
    }

    @Override
    public String getValue() {
        return et.getText().toString();
    }

    @Override
    public void setValue(String value) {
        // Decodes the text as URL-encoded UTF-8, so "a+b%21" becomes "a b!", then turns each
        // literal backslash-n into a newline. If decoding throws, the error is logged and the raw
        // text is still unescaped and shown. Null or empty text is passed straight to setText.
        if(value!=null&&!value.equals("")){
            String v = value;
            try {
                v = URLDecoder.decode(value, "utf-8");
            }catch (Exception e){
                Log.e("analytical",e.getMessage());
            }
            v = v.replace("\\n", "\n");
            et.setText(v);
        }else {
            et.setText(value);
        }
    }
}
