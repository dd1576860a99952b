/*
 * Builds a styled Android button from a layout node and lets scripts drive it. create makes the
 * button, applies node styles through initControl and sets its text. When the node has an onclick
 * script, each click runs that script through a new YootFunction. addEvent and exec both act on
 * the button field, so create must run before either of them. The control holds no value: Save and
 * setValue do nothing, and getValue returns null.
 */
package com.albenex.Analytical.Control;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.albenex.Analytical.Base.BaseControl;
import com.albenex.Analytical.Entity.ValueEntity;
import com.albenex.Analytical.Interface.IAnalyzer;
import com.albenex.Analytical.Interface.IFuncCallback;
import com.albenex.Analytical.YootFunction;
import com.albenex.core.Common;
import com.albenex.pmcloud.R;

import org.w3c.dom.Node;

public class YootButton extends BaseControl{
    /**
     * Stays null until create runs.
     */
    private Button button = null;

    public YootButton(IAnalyzer analyzer, Node node){
        this.analyzer = analyzer;
        this.parser = node;
        super.init();
        // Marks this control as holding no value; after init, which sets it to true.
        hasValue = false;
    }

    @Override
    public View create(){
        button = new Button(analyzer.getContext());

        button.setBackgroundResource(R.drawable.bg_default_button);
        button.setTextColor(Color.parseColor("#ff0099cc"));
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,1.0f);
        lp.setMargins(0,10,0,0);
        button.setLayoutParams(lp);

        initControl(button);
        // initControl replaces the layout params; without a margin style the 10px top margin stays.
        if(Styles.get("margin")==null||Styles.get("margin").equals("")) ((LinearLayout.LayoutParams) button.getLayoutParams()).topMargin = 10;

        if(Attributes.get("text")!=null){
            button.setText(Attributes.get("text"));
        }

        //绑定事件
        final String clickScript = Attributes.get("onclick");
        if(clickScript!=null&&(!clickScript.equals(""))){
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    YootFunction _func = new YootFunction(analyzer,null);
                    // Inside the listener, this is the anonymous OnClickListener, not the
                    // YootButton, and that is what Exec receives as its first argument.
                    _func.Exec(this,clickScript);
                }
            });
        }

        return button;
    }

    @Override
    public void addEvent(YootEvent event) {
        String EName = event.EventName;
        // The event is stored under its exact name. Only a name equal to onclick, ignoring case,
        // also wires the button, and setOnClickListener replaces any listener that create set from
        // the onclick attribute.
        if(EName!=null&&(!EName.equals("")))
        {
            Events.put(EName,event);
            if(EName.toLowerCase().equals("onclick")){
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The event is looked up by name at click time, so a later addEvent with
                        // the same name swaps the handler without registering again. The button's
                        // parent is the group the event builds into.
                        Events.get(EName).trigger(button,(ViewGroup)button.getParent());
                    }
                });
            }
        }
    }

    @Override
    public void exec(YootSelfCall call, IFuncCallback callback) {
        // The function name and its parameter both come from the target attribute. var names a
        // memory entry that is used only when the parameter is empty.
        String _Target = call.Attributes.get("target");
        String _FuncName = getFuncName(_Target);
        String _content = Common.getParamContent(_Target);
        String _var = call.Attributes.get("var");

        boolean hasHandle = false;
        switch (_FuncName.toLowerCase()){
            case "setvisible":
            {
                hasHandle = true;
                // A literal parameter wins over var. Only the text false hides the button, with
                // GONE, so it also gives up its space; any other value, true included, leaves
                // visibility as it is.
                if(_content!=null&&(!_content.equals(""))){
                    if(_content.equals("false")){
                        button.setVisibility(View.GONE);
                    }
                }else {
                    if(_var!=null&&(!_var.equals(""))){
                        ValueEntity _entity = analyzer.getMemory().get(_var);
                        if(_entity!=null&&_entity.getValue().equals("false"))
                        {
                            button.setVisibility(View.GONE);
                        }
                    }
                }
            }
            break;
            case "setenabled":{
                hasHandle = true;
                // Same rule as setvisible: only false disables the button, and nothing here
                // enables it again.
                if(_content!=null&&(!_content.equals(""))){
                    if(_content.equals("false")){
                        button.setEnabled(false);
                    }
                }else {
                    if(_var!=null&&(!_var.equals(""))){
                        ValueEntity _entity = analyzer.getMemory().get(_var);
                        if(_entity!=null&&_entity.getValue().equals("false"))
                        {
                            button.setEnabled(false);
                        }
                    }
                }
            }
            break;
            case "settext":
            {
                hasHandle = true;
                if(_content!=null&&(!_content.equals(""))){
                    button.setText(_content);
                }else {
                    if(_var!=null&&(!_var.equals(""))){
                        ValueEntity _entity = analyzer.getMemory().get(_var);
                        // A missing memory entry leaves the text unchanged.
                        if(_entity!=null) button.setText(_entity.getValue());
                    }
                }
            }
            break;
        }

        if(callback!=null){
            // Passes true when the function name matched none of the cases and false when one of
            // them handled it; the second argument is always empty.
            callback.eventCallback(!hasHandle,"");
        }
    }

    @Override
    public void Save() {

    }

    @Override
    public void setValue(String value) {

    }

    @Override
    public String getValue() {
        return null;
    }

}
