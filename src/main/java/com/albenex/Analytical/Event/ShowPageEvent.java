package com.albenex.Analytical.Event;

import com.albenex.Analytical.Base.EventBase;
import com.albenex.Analytical.Interface.IAnalyzer;
import com.albenex.Analytical.Interface.IFuncCallback;
import com.albenex.core.Common;

/**
 * 跳转页面事件
 *
 */
public class ShowPageEvent extends EventBase {

    public ShowPageEvent(IAnalyzer _analyzer, IFuncCallback _callback){
        analyzer = _analyzer;
        callback = _callback;
    }

    @Override
    public void Exec(Object instance, String function) {
        // Opens the page named in the parameter, e.g. showpage(detail) opens Page "detail".
        analyzer.ShowActivity(analyzer.getContext(), Common.getParamContent(function));
    }
}
