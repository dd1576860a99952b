/*
 * Asks the user to confirm the parameter text in a two-button dialog and reports the choice to the
 * callback as a string result.
 */
package com.albenex.Analytical.Event;

import android.content.DialogInterface;

import com.albenex.Analytical.Base.EventBase;
import com.albenex.Analytical.Interface.IAnalyzer;
import com.albenex.Analytical.Interface.IFuncCallback;
import com.albenex.core.Common;
import com.albenex.core.MessageWindow;

/**
 * 操作确认事件
 * 参数message：提示框要显示的消息
 * 点击确认时回调"true"，点击取消时回调"false"
 *
 */
public class ConfirmEvent extends EventBase {

    /**
     * The callback may be null; each dialog listener checks it before use.
     */
    public ConfirmEvent(IAnalyzer _analyzer, IFuncCallback _callback){
        analyzer = _analyzer;
        callback = _callback;
    }

    @Override
    public void Exec(Object instance, String function) {
        String message = Common.getParamContent(function);
        if(message != null){
            if(message.equals("")){
                //message为空则不做操作
            }
        }
        // The first listener passed to Confirm reports "true" and the second "false". Both pass
        // false as the first argument, and neither does anything when no callback was given.
        MessageWindow.Confirm(analyzer.getContext(), message, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(callback != null){
                    callback.eventCallback(false, "true");
                }
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(callback != null){
                    callback.eventCallback(false, "false");
                }
            }
        });
    }
}
