/*
 * Hosts one form page: onCreate gives a vertical root layout to an analyzer, which builds the page
 * named by the "PageName" extra. An empty name uses the global analyzer; any other name reuses the
 * analyzer of the page resumed most recently, kept in the static opener. The activity also serves
 * the analyzer's camera, QR scan and close requests, matching each result by request code to the
 * callback stored for it.
 */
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
	/** 构建本页面的任务; 最近恢复的页面的任务由showpage打开的页面接手 */
	private YootAnalyzer analyzer;
	/**
	 * Static so the next ContentActivity can find it; onResume sets it, so it holds the analyzer
	 * of the page that was in front when the new page was opened.
	 */
	private static YootAnalyzer opener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		setContentView(root);
		String pageName = getIntent().getStringExtra("PageName");
		// For example, a page opened with "" builds from YootAnalyzer.instance(), and a page it
		// then opens as "detail" finds opener set to that same analyzer.
		analyzer = pageName.equals("") ? YootAnalyzer.instance() : opener;
		analyzer.build(this, root, pageName);
	}

	@Override
	protected void onResume() {
		super.onResume();
		opener = analyzer;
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
		// The callback is cleared before it runs, so each registration fires once, even when the
		// callback registers a new one.
		if (requestCode == REQUEST_CLOSE && closeCallback != null) {
			OnCloseCallback callback = closeCallback;
			closeCallback = null;
			callback.callback(resultCode);
		} else if (requestCode == REQUEST_PHOTO && resultCode == RESULT_OK && data != null) {
			//相机返回的照片保存到应用目录
			Bitmap photo = (Bitmap) data.getExtras().get("data");
			File file = new File(getFilesDir(), "photo_" + System.currentTimeMillis() + ".jpg");
			try (FileOutputStream out = new FileOutputStream(file)) {
				photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
			} catch (Exception e) {
				Log.e("photo", e.toString());
				// When saving fails, the camera callback is not called.
				return;
			}
			cameraCallback.Callback(photo, file.getPath());
		} else if (requestCode == REQUEST_QRCODE && data != null) {
			// Any QR result that carries data is passed on, whatever its result code.
			scanCallback.Callback(data.getStringExtra("QRCode"));
		}
	}

	@Override
	public void onBackPressed() {
		// Back does not finish the activity directly; the analyzer closes the page with result
		// code 101.
		analyzer.CloseCurrActivity(101, null);
	}
}
