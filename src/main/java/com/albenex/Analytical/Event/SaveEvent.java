/*
 * Saves the page in three steps. Each control that holds a value saves itself, then YootStorage
 * stores the memory named by the parameter, and finally the callback is told it finished.
 */
package com.albenex.Analytical.Event;

import com.albenex.Analytical.Base.BaseControl;
import com.albenex.Analytical.Base.EventBase;
import com.albenex.Analytical.Base.YootControl;
import com.albenex.Analytical.Entity.MemoryBoard;
import com.albenex.Analytical.Interface.IAnalyzer;
import com.albenex.Analytical.Interface.IFuncCallback;
import com.albenex.Analytical.YootStorage;
import com.albenex.core.Common;

import java.util.HashMap;
import java.util.Iterator;

/**
 * 保存任务事件
 * 参数memoryID：可选，为空时保存到主内存
 *
 */
public class SaveEvent extends EventBase {

    public SaveEvent(IAnalyzer _analyzer, IFuncCallback _callback){
        analyzer = _analyzer;
        callback = _callback;
    }

    @Override
    public void Exec(Object instance, String function) {
        String memoryID = Common.getParamContent(function);
        HashMap<String, YootControl> controlList = analyzer.getControlList();
        Iterator it = controlList.keySet().iterator();
        while (it.hasNext()){
            String key = it.next().toString();
            // Map values are typed as YootControl and cast to BaseControl, so a control of another
            // type would throw ClassCastException here.
            BaseControl baseControl = (BaseControl)controlList.get(key);
            if(baseControl == null)
                continue;
            if(!baseControl.hasValue)
                continue;
            // Runs before saveMemory, so whatever each control's Save writes is in place when the
            // memory is stored.
            baseControl.Save();
        }
        YootStorage ys = new YootStorage(analyzer);
        // A null or empty parameter selects MemoryBoard.MASTER_MEMORY; any other text is used as
        // the memory ID.
        ys.saveMemory(memoryID == null || memoryID.isEmpty()? MemoryBoard.MASTER_MEMORY : memoryID);
        if(callback != null){
            callback.eventCallback(false, "");
        }
    }
}
