/*
 * Takes a photo through the injected ICameraRun and returns the saved file path to the callback;
 * the Bitmap handed back is not used.
 */
package com.albenex.Analytical.Event;

import android.graphics.Bitmap;

import com.albenex.Analytical.Base.EventBase;
import com.albenex.Analytical.Interface.IAnalyzer;
import com.albenex.Analytical.Interface.ICameraRun;
import com.albenex.Analytical.Interface.IFuncCallback;

/**
 * 照相事件
 * 此功能没有参数
 *
 */
public class GetPhotoEvent extends EventBase {
    /**
     * Supplied by the creator; Exec calls it without a null check, so it must be set.
     */
    ICameraRun cameraRun;
    public GetPhotoEvent(IAnalyzer _analyzer, IFuncCallback _callback, ICameraRun _cameraRun) {
        analyzer = _analyzer;
        callback = _callback;
        cameraRun = _cameraRun;
    }

    @Override
    public void Exec(Object instance, String function) {
        cameraRun.Run(new ICameraRun.ICameraCallback() {
            @Override
            public void Callback(Bitmap photo, String filePath) {
                if(callback != null){
                    // The first argument is false for every photo, whatever path arrives.
                    callback.eventCallback(false, filePath);
                }
            }
        });
    }
}
