package com.albenex.pmcloud;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.LinearLayout;

import com.albenex.Analytical.Interface.ICameraRun;
import com.albenex.Analytical.Interface.ICloseCallback;
import com.albenex.Analytical.Interface.IQRScanRun;
import com.albenex.Analytical.YootAnalyzer;
import com.albenex.core.zxing.CaptureActivity;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 表单页面: 由YootAnalyzer按"PageName"构建
 */
public class ContentActivity extends Activity implements ICameraRun, IQRScanRun, ICloseCallback {
	private static final int REQUEST_CLOSE = 0;
	private static final int REQUEST_PHOTO = 1;
	private static final int REQUEST_QRCODE = 2;

	private ICameraCallback cameraCallback;
	private IQRScanCallback scanCallback;
	private OnCloseCallback closeCallback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		setContentView(root);
		YootAnalyzer.instance().build(this, root, getIntent().getStringExtra("PageName"));
	}

	@Override
	public void Run(ICameraCallback callback) {
		cameraCallback = callback;
		startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_PHOTO);
	}

	@Override
	public void Run(IQRScanCallback callback) {
		scanCallback = callback;
		startActivityForResult(new Intent(this, CaptureActivity.class), REQUEST_QRCODE);
	}

	@Override
	public void setOnCloseCallback(OnCloseCallback callback) {
		closeCallback = callback;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_CLOSE && closeCallback != null) {
			closeCallback.callback(resultCode);
		} else if (requestCode == REQUEST_PHOTO && resultCode == RESULT_OK && data != null) {
			//相机返回的照片保存到应用目录
			Bitmap photo = (Bitmap) data.getExtras().get("data");
			File file = new File(getFilesDir(), "photo_" + System.currentTimeMillis() + ".jpg");
			try (FileOutputStream out = new FileOutputStream(file)) {
				photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
			} catch (Exception e) {
				Log.e("photo", e.toString());
				return;
			}
			cameraCallback.Callback(photo, file.getPath());
		} else if (requestCode == REQUEST_QRCODE && data != null) {
			scanCallback.Callback(data.getStringExtra("QRCode"));
		}
	}

	@Override
	public void onBackPressed() {
		YootAnalyzer.instance().CloseCurrActivity(101, null);
	}
}
