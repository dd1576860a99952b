/*
 * Event created from an analyzer alone, with no callback; Exec reads neither of its arguments.
 */
package com.albenex.Analytical.Event;

import com.albenex.Analytical.Base.EventBase;
import com.albenex.Analytical.Interface.IAnalyzer;

/**
 * 同步事件
 * 此功能没有参数
 *
 */
public class SyncEvent extends EventBase {

    public SyncEvent(IAnalyzer _analyzer){
        analyzer = _analyzer;
    }

    @Override
    public void Exec(Object instance, String function) {
    }
}
