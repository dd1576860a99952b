/*
 * Runs a task by turning the function's parameter into a URL with YootAnalyzer.BuildUrl and
 * handing that URL to TaskClass.execTask.
 */
package com.albenex.Analytical.Event;

import com.albenex.Analytical.Base.EventBase;
import com.albenex.Analytical.Interface.IAnalyzer;
import com.albenex.Analytical.Interface.IFuncCallback;
import com.albenex.Analytical.YootAnalyzer;
import com.albenex.core.Common;
import com.albenex.pmcloud.TaskClass;

/**
 * 执行一项任务
 * 参数taskName：要执行的任务名称
 *
 */
public class ExecTaskEvent extends EventBase {

    public ExecTaskEvent(IAnalyzer _analyzer, IFuncCallback _callback){
        analyzer = _analyzer;
        callback = _callback;
    }


    @Override
    public void Exec(Object instance, String function) {
        String url = Common.getParamContent(function);
        // BuildUrl receives the raw parameter together with the analyzer and the calling instance,
        // and its result is exactly what execTask gets.
        url = YootAnalyzer.BuildUrl(url, analyzer, instance);

        TaskClass taskClass = new TaskClass(analyzer.getContext());
        taskClass.execTask(url);
    }
}
