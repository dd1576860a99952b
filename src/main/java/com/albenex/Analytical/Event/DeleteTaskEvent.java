/*
 * Deletes the analyzer's current task from storage, identified by analyzer.getTaskID(), and then
 * reports completion to the callback.
 */
package com.albenex.Analytical.Event;

import com.albenex.Analytical.Base.EventBase;
import com.albenex.Analytical.Interface.IAnalyzer;
import com.albenex.Analytical.Interface.IFuncCallback;
import com.albenex.Analytical.YootStorage;

/**
 * 删除当前任务事件
 * 此事件下没有参数
 *
 */
public class DeleteTaskEvent extends EventBase {

    public DeleteTaskEvent(IAnalyzer _analyzer, IFuncCallback _callback){
        analyzer = _analyzer;
        callback = _callback;
    }


    @Override
    public void Exec(Object instance, String function) {
        // The function text is never read, so any parameter passed in has no effect.
        YootStorage ys = new YootStorage(analyzer);
        ys.deleteTask(analyzer.getTaskID(), analyzer.getContext());
        if(callback != null){
            callback.eventCallback(false, "");
        }
    }
}
