/*
 * Robolectric tests that run form pages end to end through photos, QR scanning, location and maps.
 * Camera and scanner results are supplied with receiveResult instead of real hardware, and
 * inherited helpers open forms, find views, read stored values and wait on conditions. Assertions
 * cover both the views the analyzer builds and the values it stores.
 */
package com.albenex.Analytical;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.provider.MediaStore;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albenex.AppTestBase;
import com.albenex.core.Task;
import com.albenex.core.zxing.CaptureActivity;
import com.albenex.entity.ProductEntity;
import com.albenex.pmcloud.ContentActivity;
import com.albenex.pmcloud.R;
import com.albenex.pmcloud.SalesDialogActivity;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.File;
import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Photos, QR codes, location and map. */
public class DeviceTest extends AppTestBase {

    /**
     * A 40x40 bitmap in the "data" extra, the form ContentActivity reads a camera result in.
     */
    private static Intent photoResult() {
        return new Intent().putExtra("data", Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888));
    }

    @Test
    public void photosAreTakenLimitedDeletedShownAndUploadedOnSubmit() {
        ContentActivity page = openForm("Visit");
        // The camera button is picked as the ImageView whose grandparent is a
        // HorizontalScrollView, meaning it sits in the photo strip.
        ImageView camera = find(page.getWindow().getDecorView(), v -> v instanceof ImageView
                && v.getParent().getParent() instanceof android.widget.HorizontalScrollView);
        LinearLayout strip = (LinearLayout) camera.getParent();
        // Two shots, each one checked to launch the camera intent and then answered as a
        // successful capture.
        for (int i = 0; i < 2; i++) {
            camera.performClick();
            Intent capture = nextForResult(page);
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
            shadowOf(page).receiveResult(capture, Activity.RESULT_OK, photoResult());
        }
        // Three children are expected, the two photos plus the camera button, while the stored
        // value joins the two paths with ";".
        assertEquals(3, strip.getChildCount());
        String[] paths = value("photos").split(";");
        assertEquals(2, paths.length);
        assertTrue(new File(paths[0]).exists());

        // A third shot is refused with a toast, so this form allows two photos.
        camera.performClick();
        assertEquals("照片已达到最大数量,如果要删除照片,请长按照片删除", toast());

        // Long-pressing the first photo and confirming deletes it, leaving only the second path
        // stored.
        strip.getChildAt(1).performLongClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> paths[1].equals(value("photos")));
        // Tapping the remaining photo must open a dialog showing it.
        strip.getChildAt(1).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        String serverUrl = Task.GetDataUrl;
        // Port 1 on the local host refuses connections, so the upload fails, the error toast
        // appears and the progress dialog closes; finally restores the real base URL for the rest
        // of the test.
        Task.GetDataUrl = "http://127.0.0.1:1/";
        try {
            withText(page, "提交").performClick();
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            waitFor(() -> "照片上传过程中发生错误，请重试".equals(toast()));
            waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        } finally {
            Task.GetDataUrl = serverUrl;
        }
        // Against the real test server, the submission must reach it with a photos field holding
        // an uploaded path that starts with "upload/".
        int before = server.submissions.size();
        withText(page, "提交").performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> server.submissions.size() > before);
        String uploaded = (String) server.submissions.get(before).get("photos");
        assertTrue(uploaded, uploaded.startsWith("upload/"));

        // a stored path loads from the server
        YootAnalyzer.instance().saveValue("photos", uploaded, "photo");
        ImageView remote = (ImageView) strip.getChildAt(1);
        waitFor(() -> remote.getDrawable() != null);
    }

    @Test
    public void getphotoAndGetqrcodeHandBackThePathAndTheCode() {
        ContentActivity page = openForm("Daily");
        withText(page, "拍照").performClick();
        shadowOf(page).receiveResult(nextForResult(page), Activity.RESULT_OK, photoResult());
        // The photo button's script must leave the saved file path in the lastPhoto value.
        assertTrue(new File(YootAnalyzer.instance().getMemory().get("lastPhoto").getValue()).exists());

        withText(page, "扫码").performClick();
        Intent scan = nextForResult(page);
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        shadowOf(page).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("QRCode", "QR-9"));
        // The scanned text must end up in the content value.
        assertEquals("QR-9", value("content"));
    }

    @Test
    public void captureDecodesAPreviewFrame() throws Exception {
        CaptureActivity capture = start(CaptureActivity.class, null);
        // Reflection reaches the private camera field so frames can be fed to its preview
        // callback.
        Field f = CaptureActivity.class.getDeclaredField("camera");
        f.setAccessible(true);
        Camera camera = (Camera) f.get(capture);
        Camera.Size size = camera.getParameters().getPreviewSize();
        // A YUV 4:2:0 frame needs width*height luminance bytes plus half as many again for chroma;
        // all zeros hold no code, so the activity must keep running.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        shadowOf(camera).invokePreviewCallback(frame);
        assertTrue(!capture.isFinishing());

        BitMatrix code = new QRCodeWriter().encode("P-20261217", BarcodeFormat.QR_CODE, size.width, size.height);
        for (int y = 0; y < size.height; y++) {
            // Only the luminance plane is painted, dark for set modules and light otherwise, since
            // that plane is all the decoder reads.
            for (int x = 0; x < size.width; x++) frame[y * size.width + x] = (byte) (code.get(x, y) ? 0 : 255);
        }
        shadowOf(camera).invokePreviewCallback(frame);
        assertTrue(capture.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
        assertEquals("P-20261217", shadowOf(capture).getResultIntent().getStringExtra("QRCode"));
    }

    @Test
    public void scanButtonsFillTheField() {
        ContentActivity page = openForm("Visit");
        // The scan button is the Button whose text is empty.
        Button scan = find(page.getWindow().getDecorView(), v -> v instanceof Button && ((Button) v).getText().length() == 0);
        scan.performClick();
        shadowOf(page).receiveResult(nextForResult(page), Activity.RESULT_OK, new Intent().putExtra("QRCode", "6901001"));
        assertEquals("6901001", value("code"));

        ProductEntity p = new ProductEntity();
        p.setName("电饭煲");
        // The sales dialog's QR button must also launch CaptureActivity and put the result into
        // its unique-key field.
        SalesDialogActivity dialog = start(SalesDialogActivity.class, new Intent().putExtra("product", p).putExtra("IsAdd", true));
        dialog.findViewById(R.id.QRScan).performClick();
        Intent capture = nextForResult(dialog);
        assertEquals(CaptureActivity.class.getName(), capture.getComponent().getClassName());
        shadowOf(dialog).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("QRCode", "SN12345678"));
        assertEquals("SN12345678", ((TextView) dialog.findViewById(R.id.txtUniqueKey)).getText().toString());
    }

    @Test
    public void gpsHoldsTheLatestLocation() {
        openForm("Visit");
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLongitude(116.3);
        l.setLatitude(39.9);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).simulateLocation(l);
        // The position value is written as longitude then latitude, joined by a comma.
        waitFor(() -> "116.3,39.9".equals(value("position")));
        started.destroy();
        // Destroying the page must unregister its location listener.
        assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void mapShowsMarkersLineAndTheClickedTitle() {
        ContentActivity page = openForm("Visit");
        withText(page, "地图").performClick();
        ContentActivity mapPage = start(ContentActivity.class, nextForResult(page));
        MapView view = find(mapPage.getWindow().getDecorView(), v -> v instanceof MapView);
        BaiduMap map = view.getMap();
        // Expected: two markers with a different icon for each index, a second map that uses the
        // default marker, one line through two points, and bounds set on the map status.
        assertEquals(2, map.markers.size());
        assertEquals("门店乙", map.markers.get(1).getTitle());
        assertEquals(39.92, map.markers.get(1).getPosition().latitude, 1e-9);
        assertEquals(R.drawable.location_01, map.markers.get(0).getIcon().resourceId);
        assertEquals(R.drawable.location_02, map.markers.get(1).getIcon().resourceId);
        MapView plain = find(mapPage.getWindow().getDecorView(), v -> v instanceof MapView && v != view);
        assertEquals(R.drawable.map_marke, plain.getMap().markers.get(0).getIcon().resourceId);
        assertEquals(1, map.polylines.size());
        assertEquals(2, map.polylines.get(0).points.size());
        assertNotNull(map.mapStatus.bounds);

        // Clicking a marker must show its title in an info window placed north of the marker.
        map.markerClickListener.onMarkerClick(map.markers.get(1));
        assertEquals("门店乙", ((TextView) map.infoWindow.view).getText().toString());
        assertTrue(map.infoWindow.position.latitude > 39.92);

        withText(mapPage, "返回").performClick();
        // The map page's back button must close it with code 102.
        assertEquals(102, shadowOf(mapPage).getResultCode());
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // With both pages alive two location listeners are registered, and destroying the one in
        // started leaves a single listener.
        assertEquals(2, shadowOf(lm).getLocationUpdateListeners().size());
        started.destroy();
        assertEquals(1, shadowOf(lm).getLocationUpdateListeners().size());
    }
}
