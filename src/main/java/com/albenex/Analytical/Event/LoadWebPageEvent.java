/*
 * Opens WebActivity for a URL built from the function's parameter. It reports to the callback once
 * that page closes, through the close hook on the analyzer's context.
 */
package com.albenex.Analytical.Event;

import android.app.Activity;
import android.content.Intent;

import com.albenex.Analytical.Base.EventBase;
import com.albenex.Analytical.Interface.IAnalyzer;
import com.albenex.Analytical.Interface.ICloseCallback;
import com.albenex.Analytical.Interface.IFuncCallback;
import com.albenex.Analytical.YootAnalyzer;
import com.albenex.core.Common;
import com.albenex.core.Task;
import com.albenex.pmcloud.WebActivity;

/**
 * 打开一个Web页面事件
 * 参数fileName：web页面的文件名称或地址
 *
 */
public class LoadWebPageEvent extends EventBase {

    public LoadWebPageEvent(IAnalyzer _analyzer, IFuncCallback _callback){
        analyzer = _analyzer;
        callback = _callback;
    }

    @Override
    public void Exec(Object instance, String function) {
        String filename = Common.getParamContent(function);
        filename = YootAnalyzer.BuildUrl(filename, analyzer, instance);
        Intent intent = new Intent(analyzer.getContext(), WebActivity.class);
        intent.putExtra("WebURL", filename.toLowerCase().matches("https?://.*")? filename : Task.GetDataUrl + filename);
        ((ICloseCallback)analyzer.getContext()).setOnCloseCallback(new ICloseCallback.OnCloseCallback() {
            @Override
            public void callback(int closeCode) {
                // The close code is ignored, and every close reports false and an empty string.
                // The context must be an Activity that implements ICloseCallback, since it is cast
                // to both.
                if(callback != null){
                    callback.eventCallback(false, "");
                }
            }
        });
        ((Activity)analyzer.getContext()).startActivityForResult(intent, 0);

    }

}
