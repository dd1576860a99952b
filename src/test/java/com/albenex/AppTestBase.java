/*
 * Provides the shared setup for the Robolectric tests. A single AppServer runs per test class, its
 * base URL goes into Task.GetDataUrl, and each test signs in user 1 afresh. The helpers pump the
 * main looper until a condition holds, read the latest toast or dialog, take started intents from
 * Robolectric's queues, and search view trees depth first. openForm chains a home WebActivity,
 * TaskClass.execTask and an optional TaskActivity list, then builds the ContentActivity that the
 * call key opens.
 */
package com.albenex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.albenex.core.Task;
import com.albenex.entity.UserLoginInfo;
import com.albenex.pmcloud.ContentActivity;
import com.albenex.pmcloud.TaskActivity;
import com.albenex.pmcloud.TaskClass;
import com.albenex.pmcloud.WebActivity;
import com.albenex.stubs.AppServer;

import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Starts the server stand-in on loopback and points the app at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Static and started once per class, so data the server records persists across all tests in
     * the class.
     */
    protected static AppServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new AppServer(AppServer.SEED);
        // start() returns the server's base URL, and every request the app builds is made relative
        // to it.
        Task.GetDataUrl = server.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void signIn() {
        // A fresh user with ID 1, so values that earlier tests set on the user do not carry over.
        UserLoginInfo.userinfo = new UserLoginInfo();
        UserLoginInfo.userinfo.setID(1);
    }

    /** Runs the main looper until the condition holds, waiting for background requests. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Idling runs work posted to the main thread, including results delivered by
            // background requests.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            try {
                // Sleeping gives background threads time to finish before the condition is checked
                // again.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static String alertMessage() {
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Returns null when no dialog has been shown.
        return d == null ? null : String.valueOf(shadowOf(d).getMessage());
    }

    protected static Intent nextStarted() {
        // This queue holds activities started without a result request, taken from the whole
        // application.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Forgets the activities started so far: Robolectric keeps them in queues shared by all activities. */
    protected static void drainStarted(Activity a) {
        while (nextStarted() != null || shadowOf(a).getNextStartedActivityForResult() != null) ;
    }

    /** The intent the activity last started for a result. */
    protected static Intent nextForResult(Activity a) {
        // Throws NullPointerException when the activity has started nothing for a result.
        return shadowOf(a).getNextStartedActivityForResult().intent;
    }

    /** The controller of the activity start() last set up. */
    protected static org.robolectric.android.controller.ActivityController<?> started;

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() runs the activity through create, start and resume, so its views are laid out
        // before it is returned.
        org.robolectric.android.controller.ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        started = c;
        return c.get();
    }

    /** Runs a call key from the home page as its exec:task link does, and opens the form it starts. */
    protected static ContentActivity openForm(String callKey) {
        WebActivity home = start(WebActivity.class, new Intent().putExtra("WebURL", Task.GetDataUrl + "Home/Index?id=1"));
        // Clears older starts so that the intent taken below is the one execTask causes.
        drainStarted(home);
        new TaskClass(home).execTask(callKey);
        Intent[] page = new Intent[1];
        // execTask may start its activity after background work, so the looper is pumped until an
        // intent appears. The array lets the lambda keep that intent.
        waitFor(() -> (page[0] = nextStarted()) != null);
        // When execTask opens a TaskActivity instead, its first row is clicked, and the form's
        // intent is taken from what that row starts for a result.
        if (page[0].getComponent().getClassName().equals(TaskActivity.class.getName())) {
            TaskActivity list = start(TaskActivity.class, page[0]);
            ((android.widget.ListView) list.findViewById(com.albenex.pmcloud.R.id.TaskList)).performItemClick(null, 0, 0);
            page[0] = nextForResult(list);
        }
        return start(ContentActivity.class, page[0]);
    }

    protected static android.webkit.WebView webOf(android.app.Activity a) {
        // Assumes the activity's content view holds the WebView as its first child.
        return (android.webkit.WebView) ((android.view.ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** The first view under root that matches, depth first. */
    @SuppressWarnings("unchecked")
    protected static <V extends android.view.View> V find(android.view.View root, java.util.function.Predicate<android.view.View> match) {
        // The root is tested before its children, so a matching ancestor wins over a matching
        // descendant.
        if (match.test(root)) return (V) root;
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                android.view.View v = find(g.getChildAt(i), match);
                if (v != null) return (V) v;
            }
        }
        return null;
    }

    protected static android.view.View withText(Activity a, String text) {
        return find(a.getWindow().getDecorView(), v -> v instanceof android.widget.TextView
                && text.equals(String.valueOf(((android.widget.TextView) v).getText())));
    }

    protected static String value(String control) {
        // Throws when no control has that name or when the control is not a BaseControl.
        return ((com.albenex.Analytical.Base.BaseControl) com.albenex.Analytical.YootAnalyzer.instance().getControlList().get(control)).getValue();
    }

    protected static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }
}
