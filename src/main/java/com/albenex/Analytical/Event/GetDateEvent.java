/*
 * Fetches the system date by running a Task that calls method "GetSysDate" on control "System". A
 * progress dialog is shown while the task runs, and the response is passed to the callback.
 */
package com.albenex.Analytical.Event;

import com.albenex.Analytical.Base.EventBase;
import com.albenex.Analytical.Interface.IAnalyzer;
import com.albenex.Analytical.Interface.IFuncCallback;
import com.albenex.core.ICallBack;
import com.albenex.core.MessageWindow;
import com.albenex.core.Response;
import com.albenex.core.Task;

/**
 * 获取系统当前日期
 *
 */
public class GetDateEvent extends EventBase {

    public GetDateEvent(IAnalyzer _analyzer, IFuncCallback _callback){
        analyzer = _analyzer;
        callback = _callback;
    }

    @Override
    public void Exec(Object instance, String function) {
        Task task = new Task(analyzer.getContext());
        task.ControlName = "System";
        task.MethodName = "GetSysDate";
        task.ReturnType = String.class;
        MessageWindow messageWindow = new MessageWindow();
        messageWindow.Progress(analyzer.getContext(), "系统提示", "正在获取");
        // This method never closes the dialog itself; the task only receives its handler.
        task.setProgressHandler(messageWindow.getHandler());
        // Registered before Run, so the response has a receiver; it forwards the error flag and
        // message unchanged.
        task.RegistCallBack(new ICallBack() {
            @Override
            public void RequestCallBack(Response response) {
                if(callback != null){
                    callback.eventCallback(response.IsError, response.Message);
                }
            }
        });
        task.Run();
    }
}
