/*
 * Shows the function's parameter as a short tip through MessageWindow.ShowTip on the analyzer's
 * context.
 */
package com.albenex.Analytical.Event;

import com.albenex.Analytical.Base.EventBase;
import com.albenex.Analytical.Interface.IAnalyzer;
import com.albenex.Analytical.Interface.IFuncCallback;
import com.albenex.core.Common;
import com.albenex.core.MessageWindow;

/**
 * 显示一个Toast消息事件
 * 参数message：显示的消息
 *
 */
public class TipEvent extends EventBase {

    public TipEvent(IAnalyzer _analyzer, IFuncCallback _callback){
        analyzer = _analyzer;
        callback = _callback;
    }

    @Override
    public void Exec(Object instance, String function) {
        String message = Common.getParamContent(function);
        // A null or empty parameter shows nothing; only non-empty text reaches ShowTip.
        if(message != null){
            if(message.equals("")){
                //message为空时不作操作
            }else {
                MessageWindow.ShowTip(analyzer.getContext(), message);
            }
        }
    }
}
