/*
 * Logs the user out by zeroing the stored login state, then starts MainActivity and finishes the
 * current activity.
 */
package com.albenex.Analytical.Event;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.albenex.Analytical.Base.EventBase;
import com.albenex.Analytical.Interface.IAnalyzer;
import com.albenex.Analytical.Interface.IFuncCallback;
import com.albenex.pmcloud.MainActivity;

/**
 * 退出当前用户
 * 此功能没有参数
 *
 */
public class LogoutEvent extends EventBase {

    public LogoutEvent(IAnalyzer _analyzer, IFuncCallback _callback){
        analyzer = _analyzer;
        callback = _callback;
    }

    @Override
    public void Exec(Object instance, String function) {
        DoLogout(analyzer.getContext());
    }

    /**
     * The context must be an Activity, since it is cast to one for finish(). Because the method is
     * static, it can be called without an event instance.
     */
    public static void DoLogout(Context context){
        SharedPreferences sharePref = context.getSharedPreferences("UserState", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharePref.edit();
        editor.putInt("PersonID", 0);
        editor.putInt("AutoLogin", 0);
        // commit writes synchronously, so the cleared PersonID and AutoLogin are stored before
        // MainActivity is started.
        editor.commit();
        context.startActivity(new Intent(context, MainActivity.class));
        ((Activity)context).finish();
    }
}
