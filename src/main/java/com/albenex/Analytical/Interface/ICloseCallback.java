/*
 * Lets a page register one callback that receives the code the page closed with.
 */
package com.albenex.Analytical.Interface;

/**
 * 页面关闭回调
 */
public interface ICloseCallback {
    void setOnCloseCallback(OnCloseCallback callback);

    interface OnCloseCallback {
        void callback(int closeCode);
    }
}
