/*
 * Scans QR codes from the camera preview. onResume opens the camera on the activity's surface with
 * this class as the frame callback, and each frame is tried as a QR code. The first success
 * returns its text as the "QRCode" extra with RESULT_OK and finishes. onPause releases the camera
 * so a later resume or another app can open it again.
 */
package com.albenex.core.zxing;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

/**
 * 二维码扫描: 解码相机预览帧, 结果放在"QRCode"中返回
 */
@SuppressWarnings("deprecation")
public class CaptureActivity extends Activity implements Camera.PreviewCallback {
    private SurfaceView preview;
    private Camera camera;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preview = new SurfaceView(this);
        setContentView(preview);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Opening fails when the camera is busy or absent; the error is only logged and the
            // screen stays blank.
            camera = Camera.open();
            camera.setPreviewDisplay(preview.getHolder());
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (Exception e) {
            Log.e("capture", e.toString());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (camera != null) {
            // The callback is cleared first so no frame arrives for a camera that is being
            // released.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera cam) {
        Camera.Size size = cam.getParameters().getPreviewSize();
        try {
            // Reads only the first width*height bytes, the luminance plane of a YUV preview frame,
            // cropped to the whole frame and not mirrored.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                    0, 0, size.width, size.height, false);
            // decode throws when a frame holds no code, which lands in the empty catch, so
            // scanning goes on with the next frame.
            Result result = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)));
            Intent intent = new Intent();
            intent.putExtra("QRCode", result.getText());
            setResult(RESULT_OK, intent);
            finish();
        } catch (Exception e) {
            //该帧中没有二维码
        }
    }
}
