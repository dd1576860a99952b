/*
 * Contract for taking a photo: the callback later receives the bitmap and the path of the saved
 * file.
 */
package com.albenex.Analytical.Interface;

import android.graphics.Bitmap;

/**
 * 拍照
 */
public interface ICameraRun {
    void Run(ICameraCallback callback);

    interface ICameraCallback {
        void Callback(Bitmap photo, String filePath);
    }
}
