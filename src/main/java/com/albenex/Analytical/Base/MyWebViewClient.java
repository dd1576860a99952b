/*
 * WebView client that intercepts navigation by URL form. javascript: links load normally, tel:
 * links open the dialer, exec:name(param) runs a task or logout, and URLs containing loadwebpage
 * open WebActivity; everything else loads in place. When built with showProcess true, it shows a
 * progress window from page start until finish or error. context must be an Activity, because the
 * interceptions cast it to start activities.
 */
package com.albenex.Analytical.Base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.albenex.Analytical.Event.LogoutEvent;
import com.albenex.Analytical.Interface.IAnalyzer;
import com.albenex.core.MessageWindow;
import com.albenex.core.Task;
import com.albenex.pmcloud.TaskClass;
import com.albenex.pmcloud.WebActivity;

import java.net.URLDecoder;

public class MyWebViewClient extends WebViewClient {

	public IAnalyzer analyzer = null;
	
	protected Context context = null;
	protected boolean _showProcess = false;
	
	protected MessageWindow messageWindow = null;
	
	public MyWebViewClient(boolean showProcess, Context context) {
		_showProcess = showProcess;
		this.context = context;
		this.messageWindow = new MessageWindow();
	}
	
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (url.toLowerCase().startsWith("javascript:"))
			return false;

		if (url.toLowerCase().startsWith("tel:")) {
			String number = url.substring(4, url.length());
			Intent intent = new Intent(
					Intent.ACTION_DIAL, Uri.parse("tel:" + number));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			((Activity) context).startActivity(intent);
			return true;
		}

		if (url.startsWith("exec:")) {
			// Example: exec:task(a%20b) gives the name task and the parameter "a b"; the name is
			// matched case-insensitively, an undecodable parameter becomes empty, and unknown
			// names are still consumed.
			String funcName = url.substring(5, url.indexOf("("));
			String param = url.substring(url.indexOf("(") + 1, url.indexOf(")"));
			try {
				param = URLDecoder.decode(param, "utf-8");
			} catch (Exception e) {
				param = "";
			}

			switch (funcName.toLowerCase()) {
			case "task":
				new TaskClass(context).execTask(param);
				break;

			case "logout":
				LogoutEvent.DoLogout(context);
				break;
			}

			return true;
		}
		
		// Requires loadwebpage after the first character; the text between the first ( and ) is
		// appended to Task.GetDataUrl, so (page.html) opens the base URL plus page.html.
		if(url.indexOf("loadwebpage")>0) {
			String WebURL = url.substring(url.indexOf("(")+1, url.indexOf(")"));
			Intent intent = new Intent(context, WebActivity.class);
			intent.putExtra("WebURL", Task.GetDataUrl+WebURL);
			((Activity)context).startActivity(intent);
			return true;
		}

		return false;
	}
	
	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		if(this._showProcess) messageWindow.Progress(context, "系统提示", "正在加载中...");
		super.onPageStarted(view, url, favicon);
	}
	
	@Override
	public void onPageFinished(WebView view, String url) {
		if(this._showProcess) messageWindow.ProgressEnd();
		super.onPageFinished(view, url);
	}
	
	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		if(this._showProcess) messageWindow.ProgressEnd();
		// After an error the view returns to the previous page when history exists, then tells the
		// user the data could not be fetched.
		view.stopLoading();
		if(view.canGoBack()) view.goBack();
		MessageWindow.ShowTip(context, "无法获取数据");
	}
	
	private String getErrorHtml() {
		return "";
	}
}
