/*
 * Fetches the system date and time by running a Task against control "System" with method
 * "GetSysDateTime". A progress dialog is shown meanwhile, and the response is handed to the
 * callback.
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
 * 获取系统当前日期及时间
 *
 */
public class GetDateTimeEvent extends EventBase {

    public GetDateTimeEvent(IAnalyzer _analyzer, IFuncCallback _callback){
        analyzer = _analyzer;
        callback = _callback;
    }

    @Override
    public void Exec(Object instance, String function) {
        Task task = new Task(analyzer.getContext());
        task.ControlName = "System";
        task.MethodName = "GetSysDateTime";
        task.ReturnType = String.class;
        MessageWindow messageWindow = new MessageWindow();
        messageWindow.Progress(analyzer.getContext(), "系统提示", "正在获取");
        // The dialog is never closed in this method; only its handler is given to the task.
        task.setProgressHandler(messageWindow.getHandler());
        // Must be registered before Run; the response's IsError and Message are passed to the
        // callback as they arrive.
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
