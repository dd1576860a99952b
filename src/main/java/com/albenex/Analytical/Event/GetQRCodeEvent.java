/*
 * Starts a QR scan through the injected IQRScanRun and passes the scanned text to the callback,
 * with false as the first argument.
 */
package com.albenex.Analytical.Event;

import com.albenex.Analytical.Base.EventBase;
import com.albenex.Analytical.Interface.IAnalyzer;
import com.albenex.Analytical.Interface.IFuncCallback;
import com.albenex.Analytical.Interface.IQRScanRun;

/**
 * 扫描二维码事件
 * 此功能没有参数
 *
 */
public class GetQRCodeEvent extends EventBase {
    /**
     * Set only by the constructor and used in Exec without a null check.
     */
    IQRScanRun qrScanRun;

    public GetQRCodeEvent(IAnalyzer _analyzer, IFuncCallback _callback, IQRScanRun _qrScanRun) {
        analyzer = _analyzer;
        callback = _callback;
        qrScanRun = _qrScanRun;
    }

    @Override
    public void Exec(Object instance, String function) {
        qrScanRun.Run(new IQRScanRun.IQRScanCallback() {
            @Override
            public void Callback(String code) {
                if(callback != null){
                    callback.eventCallback(false, code);
                }
            }
        });
    }
}
