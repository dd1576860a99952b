/*
 * Robolectric tests of WebActivity, the screen that shows server pages in a WebView. They fetch
 * its view through the base class's webOf and call its WebViewClient, WebChromeClient, download
 * listener and JavaScript interface directly, as a page would. Each test then checks the intent,
 * toast or dialog that results. Expected URLs are built from Task.GetDataUrl, the server root.
 */
package com.albenex.pmcloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.GeolocationPermissions;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.albenex.AppTestBase;
import com.albenex.Analytical.YootAnalyzer;
import com.albenex.Analytical.YootFunction;
import com.albenex.Analytical.Base.EventJavaScriptInterface;
import com.albenex.core.Task;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

public class WebActivityTest extends AppTestBase {

    @Test
    public void loadsThePageAndFollowsItsLinks() {
        String url = Task.GetDataUrl + "Home/Index?id=1";
        WebActivity home = start(WebActivity.class, new Intent().putExtra("WebURL", url));
        WebView web = webOf(home);
        ShadowWebView shadow = shadowOf(web);
        assertEquals(url, shadow.getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        WebViewClient client = shadow.getWebViewClient();

        // tel: links are taken over, so the method returns true, and they become a dial intent.
        assertTrue(client.shouldOverrideUrlLoading(web, "tel:10086"));
        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());

        // A loadwebpage(...) path opens the named page, under the server root, in a new screen.
        assertTrue(client.shouldOverrideUrlLoading(web, Task.GetDataUrl + "loadwebpage(notice.html)"));
        assertEquals(Task.GetDataUrl + "notice.html", nextStarted().getStringExtra("WebURL"));

        drainStarted(home);
        // exec:task(Check) runs the task, which opens its form for a result; the wait allows for
        // that to come later.
        assertTrue(client.shouldOverrideUrlLoading(web, "exec:task(Check)"));
        waitFor(() -> shadowOf(home).peekNextStartedActivityForResult() != null);
        assertEquals(ContentActivity.class.getName(), nextForResult(home).getComponent().getClassName());

        // A plain server page is not taken over and loads in the same view.
        assertFalse(client.shouldOverrideUrlLoading(web, Task.GetDataUrl + "notice.html"));
    }

    @Test
    public void reloadsOrRunsTheScriptThatAFormClosesWith() {
        WebActivity home = start(WebActivity.class, new Intent().putExtra("WebURL", Task.GetDataUrl + "Home/Index?id=1"));
        ShadowWebView web = shadowOf(webOf(home));
        // The first form closes with refresh, which reloads the page; the second closes with
        // js:showNotice(), which runs that script in the page.
        for (String close : new String[]{"refresh", "js:showNotice()"}) {
            drainStarted(home);
            new TaskClass(home).execTask("Check");
            waitFor(() -> shadowOf(home).peekNextStartedActivityForResult() != null);
            Intent intent = nextForResult(home);
            ContentActivity form = start(ContentActivity.class, intent);
            new YootFunction(YootAnalyzer.instance(), null).Exec(null, "closepage(" + close + ")");
            // The form's result code and intent are passed back by hand, as the system would.
            shadowOf(home).receiveResult(intent, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        }
        // There is exactly one reload, from refresh; the script case loads a javascript: URL
        // instead.
        assertEquals(1, web.getReloadInvocations());
        assertEquals("javascript:showNotice()", web.getLastLoadedUrl());
    }

    @Test
    public void showsProgressWhileLoadingAndATipOnError() {
        WebActivity home = start(WebActivity.class, new Intent().putExtra("WebURL", "about:blank"));
        WebView web = webOf(home);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // Page start shows a progress dialog and page finish hides it; waitFor allows the hide to
        // happen later.
        client.onPageStarted(web, "about:blank", null);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        client.onPageFinished(web, "about:blank");
        waitFor(() -> !progress.isShowing());

        // A load error, here code -2 (WebViewClient.ERROR_HOST_LOOKUP), ends in a toast.
        client.onReceivedError(web, -2, "offline", "about:blank");
        assertEquals("无法获取数据", toast());
    }

    @Test
    public void allowsGeolocationForTheServerOnly() {
        WebActivity home = start(WebActivity.class, new Intent().putExtra("WebURL", "about:blank"));
        List<String> allowed = new ArrayList<>();
        GeolocationPermissions.Callback callback = (origin, allow, retain) -> {
            if (allow) allowed.add(origin);
        };
        // The server's origin is GetDataUrl without its trailing slash, since a web origin carries
        // no path.
        String own = Task.GetDataUrl.substring(0, Task.GetDataUrl.length() - 1);
        shadowOf(webOf(home)).getWebChromeClient().onGeolocationPermissionsShowPrompt(own, callback);
        shadowOf(webOf(home)).getWebChromeClient().onGeolocationPermissionsShowPrompt("http://other.example", callback);
        // Only the server's own origin gets allow set to true; the other origin is never recorded.
        assertEquals(List.of(own), allowed);
    }

    @Test
    public void handsDownloadsToTheSystemAndShowsImagesLarge() {
        WebActivity home = start(WebActivity.class, new Intent().putExtra("WebURL", "about:blank"));
        // A download is handed to the system as an ACTION_VIEW intent for the file's URL.
        shadowOf(webOf(home)).getDownloadListener().onDownloadStart(Task.GetDataUrl + "files/a.pdf", "", "", "application/pdf", 10);
        Intent view = nextStarted();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Task.GetDataUrl + "files/a.pdf", view.getDataString());

        // The interface registered under the name event opens a dialog showing the given image.
        EventJavaScriptInterface event = (EventJavaScriptInterface) shadowOf(webOf(home)).getJavascriptInterface("event");
        event.ShowMaxImage("upload/none.jpg");
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
    }
}
