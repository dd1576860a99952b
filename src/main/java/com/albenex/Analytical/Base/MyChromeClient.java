/*
 * WebView chrome client that leaves JavaScript dialogs and progress to the default behaviour and
 * answers geolocation prompts itself. It grants location only to origins that share scheme, host
 * and port with Task.GetDataUrl.
 */
package com.albenex.Analytical.Base;

import android.net.Uri;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.albenex.core.Task;

public class MyChromeClient extends WebChromeClient {

	@Override
	public boolean onJsAlert(WebView view, String url, String message,
			JsResult result) {
		return super.onJsAlert(view, url, message, result);
	}
	
	@Override
	public boolean onJsConfirm(WebView view, String url, String message,
			JsResult result) {
		return super.onJsConfirm(view, url, message, result);
	}

	@Override
	public boolean onJsPrompt(WebView view, String url, String message,
			String defaultValue, JsPromptResult result) {
		return super.onJsPrompt(view, url, message, defaultValue, result);
	}
	
	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		super.onProgressChanged(view, newProgress);
	}
	
	@Override
	public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
		// The answer is not kept beyond the current page, so a later page from the same origin is
		// checked again.
		callback.invoke(origin, isAppOrigin(origin), false);	
		super.onGeolocationPermissionsShowPrompt(origin, callback);		
	}
	
	private static boolean isAppOrigin(String origin) {
		// A missing origin or base URL, or a base without a scheme or host, denies access.
		if(origin==null || Task.GetDataUrl==null) return false;
		Uri base = Uri.parse(Task.GetDataUrl);
		Uri requested = Uri.parse(origin);
		String scheme = base.getScheme();
		String host = base.getHost();
		if(scheme==null || host==null) return false;
		return scheme.equalsIgnoreCase(requested.getScheme())
				&& host.equalsIgnoreCase(requested.getHost())
				&& effectivePort(base)==effectivePort(requested);
	}
	
	private static int effectivePort(Uri uri) {
		int port = uri.getPort();
		if(port!=-1) return port;
		if("https".equalsIgnoreCase(uri.getScheme())) return 443;
		if("http".equalsIgnoreCase(uri.getScheme())) return 80;
		return -1;
	}

}
