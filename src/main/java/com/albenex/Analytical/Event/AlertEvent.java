/*
 * Shows the parameter that Common.getParamContent takes from the function text in an alert on the
 * analyzer's context, then reports completion to the callback with false and an empty string.
 */
package com.albenex.Analytical.Event;

import com.albenex.Analytical.Base.EventBase;
import com.albenex.Analytical.Interface.IAnalyzer;
import com.albenex.Analytical.Interface.IFuncCallback;
import com.albenex.core.Common;
import com.albenex.core.MessageWindow;

/**
 * Alert消息事件
 * 参数message：弹窗中显示的消息
 *
 */
public class AlertEvent extends EventBase{

    public AlertEvent(IAnalyzer _analyzer, IFuncCallback _callback){
        analyzer = _analyzer;
        callback = _callback;
    }

    @Override
    public void Exec(Object instance, String function) {
        String message = Common.getParamContent(function);
        if(message != null){
            if(message.equals("")){
                //message为空时不做操作
            }
        }
        // Every value, null or empty included, reaches MessageWindow.Alert, and the callback fires
        // as soon as this call returns.
        MessageWindow.Alert(analyzer.getContext(), message);
        if(callback != null){
            callback.eventCallback(false, "");
        }
    }
}
