/*
 * Hands each download a web page starts to the system as a view intent for its URL. It uses the
 * context given to the constructor or, for the no-argument form, the analyzer's context.
 */
package com.albenex.Analytical.Base;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

import com.albenex.Analytical.YootAnalyzer;

/**
 * 网页中的下载交给系统打开
 */
public class MyWebViewDownLoad implements DownloadListener {
    private Context context = null;

    /**使用当前解析器的上下文**/
    public MyWebViewDownLoad() {
    }

    public MyWebViewDownLoad(Context context) {
        this.context = context;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        // The fallback is looked up at each download, so it follows whichever analyzer context is
        // current at that moment.
        Context c = context != null ? context : YootAnalyzer.instance().getContext();
        c.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
