/*
 * Embeds a WebView with JavaScript, DOM storage, database and app cache enabled, project-specific
 * client, chrome client and download handlers, and a JavaScript bridge named "event". It loads its
 * "url" attribute at creation. Through exec, the view can be reloaded or pointed to another URL,
 * and the callback is then told whether the target was handled. Addresses that are not http(s) are
 * prefixed with Task.GetDataUrl. The control holds no form value.
 */
package com.albenex.Analytical.Control;

import android.view.Gravity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.albenex.Analytical.Base.BaseControl;
import com.albenex.Analytical.Base.EventJavaScriptInterface;
import com.albenex.Analytical.Base.MyChromeClient;
import com.albenex.Analytical.Base.MyWebViewClient;
import com.albenex.Analytical.Base.MyWebViewDownLoad;
import com.albenex.Analytical.Interface.IAnalyzer;
import com.albenex.Analytical.Interface.IFuncCallback;
import com.albenex.Analytical.YootAnalyzer;
import com.albenex.core.Common;
import com.albenex.core.Task;

import org.w3c.dom.Node;

public class YootWebView extends BaseControl {

    public YootWebView(IAnalyzer analyzer, Node xml) {
        super.parser = xml;
        super.analyzer = analyzer;
        super.init();
        super.hasValue = false;
    }

    /**
     * 重写触发器
     */
    @Override
    public void exec(YootSelfCall call, IFuncCallback callback) {
        // Stays false when the target names no known function or loadurl has no usable URL; the
        // callback receives its negation.
        boolean handled = false;
        String method = call.Attributes.get("target");
        // The names are matched case-sensitively, so only "reload" and "loadurl" act.
        switch (getFuncName(method)) {
            //重新加载
            case "reload":
                // Relies on create() having assigned wv.
                wv.reload();
                handled = true;
                break;
            //加载指定Url
            case "loadurl":
                // The URL is the parameter carried inside the target string and is expanded
                // through BuildUrl only when non-empty.
                String url = Common.getParamContent(method);
                if (url != null && !url.equals(""))
                    url = YootAnalyzer.BuildUrl(url, this.analyzer, this);
                if (url != null && !url.equals("")) {
                    if (url.toLowerCase().matches("https?://.*")) {
                        wv.loadUrl(url);
                    } else {
                        wv.loadUrl(Task.GetDataUrl + url);
                    }
                    handled = true;
                }
                break;
            default:
                break;
        }
        //调用 回调方法
        if (callback != null) {
            callback.eventCallback(!handled, "");
        }
    }

    @Override
    public String getValue() {
        return "";
    }

    @Override
    public void setValue(String str) {

    }

    @Override
    public void Save() {

    }

    @Override
    public void addEvent(YootEvent e) {

    }

    /**
     * Assigned in create(); exec's reload and loadurl act on it.
     */
    private WebView wv;
    public void Load(){
    }

    @Override
    public View create() {
        wv = new WebView(analyzer.getContext());
        LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT,1);
        parms.gravity = Gravity.CENTER;
        wv.setLayoutParams(parms);
        super.initControl(wv);
        MyWebViewClient client = new MyWebViewClient(false, analyzer.getContext());
        client.analyzer = analyzer;
        wv.setWebViewClient(client);
        wv.setWebChromeClient(new MyChromeClient());
        wv.setDownloadListener(new MyWebViewDownLoad());
        // Makes the EventJavaScriptInterface object reachable from page scripts as the global
        // "event".
        wv.addJavascriptInterface(new EventJavaScriptInterface(analyzer.getContext()), "event");
        WebSettings settings = wv.getSettings();
        settings.setAppCacheEnabled(true);
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        // A missing or empty url attribute gives "", so the load below requests Task.GetDataUrl
        // alone.
        String url = Attributes.get("url") == null || Attributes.get("url").equals("") ? "" : YootAnalyzer.BuildUrl(Attributes.get("url"), this.analyzer, this);
        if (url.toLowerCase().matches("https?://.*")) {
            wv.loadUrl(url);
        } else {
            wv.loadUrl(Task.GetDataUrl + url);
        }
        return wv;
    }
}
