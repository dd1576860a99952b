/*
 * Shows the page named by the "WebURL" extra in a WebView with JavaScript and DOM storage on, an
 * object exposed to page script as "event", and downloads handed to the system. Back first steps
 * through the page's history. Results from activities it starts can reload the page or run script
 * in it.
 */
package com.albenex.pmcloud;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.albenex.Analytical.Base.EventJavaScriptInterface;
import com.albenex.Analytical.Base.MyChromeClient;
import com.albenex.Analytical.Base.MyWebViewClient;
import com.albenex.Analytical.Base.MyWebViewDownLoad;

/**
 * 显示WebURL指定的网页
 */
public class WebActivity extends Activity {
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		webView = new WebView(this);
		setContentView(webView);
		// Clients and the script bridge are attached before loadUrl so they already apply to the
		// first page.
		webView.setWebViewClient(new MyWebViewClient(true, this));
		webView.setWebChromeClient(new MyChromeClient());
		webView.setDownloadListener(new MyWebViewDownLoad(this));
		webView.addJavascriptInterface(new EventJavaScriptInterface(this), "event");
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		webView.loadUrl(getIntent().getStringExtra("WebURL"));
	}

	/** 表单关闭: 100刷新本页, 106把返回的data作为脚本执行 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == 100) {
			webView.reload();
		} else if (resultCode == 106 && data != null) {
			webView.loadUrl("javascript:" + data.getStringExtra("data"));
		}
	}

	@Override
	public void onBackPressed() {
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			// The activity is left only once the web history has nothing to go back to.
			super.onBackPressed();
		}
	}
}
