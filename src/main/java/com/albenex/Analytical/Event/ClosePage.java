/*
 * Closes the current activity through the analyzer, choosing a close code from the function's
 * parameter. A parameter that starts with "js:" also attaches data to an Intent that goes along
 * with the close.
 */
package com.albenex.Analytical.Event;

import android.content.Intent;

import com.albenex.Analytical.Base.EventBase;
import com.albenex.Analytical.Interface.IAnalyzer;
import com.albenex.Analytical.Interface.IFuncCallback;
import com.albenex.core.Common;

/**
 * 关闭页面事件
 * 参数为空：正常关闭
 * 参数"cancel"：取消并关闭
 * 参数"refresh"：关闭并刷新
 * 参数以"js:"开头：将其后的内容作为数据返回
 */
public class ClosePage extends EventBase {

    public ClosePage(IAnalyzer _analyzer, IFuncCallback _callback){
        analyzer = _analyzer;
        callback = _callback;
    }

    @Override
    public void Exec(Object instance, String function) {
        String closeCode = Common.getParamContent(function);
        if(closeCode == null || closeCode.equals("")){
            analyzer.CloseCurrActivity(102, null);
        }else{
            // Matching is case-insensitive, so "Cancel" and "CANCEL" both close with code 101.
            if(closeCode.toLowerCase().equals("cancel")){
                analyzer.CloseCurrActivity(101, null);
            }else if(closeCode.toLowerCase().equals("refresh")){
                analyzer.CloseCurrActivity(100, null);
            }else{
                if(closeCode.toLowerCase().startsWith("js:")){
                    String js = buildVar(closeCode);
                    Intent intent = new Intent();
                    // Drops the first three characters, the length of "js:", from buildVar's
                    // result and passes the rest as the "data" extra; e.g. a built "js:ok" sends
                    // "ok" with code 106.
                    intent.putExtra("data", js.substring(3, js.length()));
                    analyzer.CloseCurrActivity(106, intent);
                }else{
                    // Text that matches no known value and lacks the prefix closes with 102, the
                    // same code an empty or null parameter gets.
                    analyzer.CloseCurrActivity(102, null);
                }
            }
        }
    }
}
