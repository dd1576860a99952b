/*
 * Contract for scanning a QR code; the callback receives the decoded text.
 */
package com.albenex.Analytical.Interface;

/**
 * 扫描二维码
 */
public interface IQRScanRun {
    void Run(IQRScanCallback callback);

    interface IQRScanCallback {
        void Callback(String code);
    }
}
