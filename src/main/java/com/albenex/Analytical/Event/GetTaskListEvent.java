/*
 * Event that can be built either from an IAnalyzer or from a Context; each constructor fills only
 * one of the two fields and leaves the other null.
 */
package com.albenex.Analytical.Event;

import android.content.Context;

import com.albenex.Analytical.Base.EventBase;
import com.albenex.Analytical.Interface.IAnalyzer;

public class GetTaskListEvent extends EventBase {

    private Context context;

    public GetTaskListEvent(IAnalyzer _analyzer){
        analyzer = _analyzer;
    }

    public GetTaskListEvent(Context _context){
        context = _context;
    }

    @Override
    public void Exec(Object instance, String function) {

    }
}
