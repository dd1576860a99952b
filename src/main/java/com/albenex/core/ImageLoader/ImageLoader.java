/*
 * Loads images three ways: a local file decoded at a reduced sample size for thumbnails, a URL
 * fetched on a new background thread and set on the view through a main-looper handler, and a
 * dialog showing a full image from a device file or the server. Remote loads are fire-and-forget,
 * with one thread per call and errors only logged.
 */
package com.albenex.core.ImageLoader;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.albenex.core.Task;

import java.io.File;
import java.io.InputStream;
import java.net.URL;

/**
 * 图片加载: 本地缩略图, 远程图片下载, 大图显示
 */
public class ImageLoader {
    private static final int THUMB_SIZE = 120;
    private Context context;
    /**
     * Bound to the main looper, so posted work runs on the UI thread whichever thread posts it.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public ImageLoader(Context context) {
        this.context = context;
    }

    /**按缩略图大小解码本地照片**/
    public Bitmap LoadImage(File file) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        // This first pass reads only the dimensions and allocates no pixels.
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), o);
        int scale = 1;
        while (o.outWidth / (scale * 2) >= THUMB_SIZE && o.outHeight / (scale * 2) >= THUMB_SIZE) scale *= 2;
        // Fresh options turn inJustDecodeBounds off for the real decode.
        o = new BitmapFactory.Options();
        o.inSampleSize = scale;
        return BitmapFactory.decodeFile(file.getPath(), o);
    }

    /**后台下载图片, 在界面线程显示**/
    public void DisplayImage(final String url, final ImageView imageView) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try (InputStream in = new URL(url).openStream()) {
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    // An ImageView may only be changed on the UI thread, so the decoded bitmap is
                    // handed over through the handler.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            imageView.setImageBitmap(bitmap);
                        }
                    });
                } catch (Exception e) {
                    android.util.Log.e("ImageLoader", url + ": " + e);
                }
            }
        }).start();
    }

    /**显示大图: 本地存在的文件直接显示, 否则从服务器下载**/
    public static void ShowMaxView(String src, Context context) {
        ImageView imageView = new ImageView(context);
        // A path that exists on the device is decoded at full size on the calling thread; anything
        // else is fetched, with the server base prefixed unless it starts with "http".
        if (new File(src).exists()) {
            imageView.setImageBitmap(BitmapFactory.decodeFile(src));
        } else {
            new ImageLoader(context).DisplayImage(src.startsWith("http") ? src : Task.GetDataUrl + src, imageView);
        }
        // The dialog opens at once, and a remote image fills in when its download finishes.
        new AlertDialog.Builder(context).setView(imageView).setPositiveButton("确定", null).create().show();
    }
}
