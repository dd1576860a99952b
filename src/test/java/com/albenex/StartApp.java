package com.albenex;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albenex.core.Task;
import com.albenex.pmcloud.MainActivity;
import com.albenex.stubs.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as its Android host does: the server stand-in on a free loopback port, the app
 * pointed at it, MainActivity launched under Robolectric. Prints what the first screen shows.
 * Not a test: the default test run leaves it out (see README).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        AppServer server = new AppServer(AppServer.SEED);
        Task.GetDataUrl = server.start();
        System.out.println("server stand-in: " + Task.GetDataUrl);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println("first screen: " + main.getClass().getSimpleName());
        print(main.getWindow().getDecorView());
        server.stop();
    }

    private static void print(View v) {
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
            TextView t = (TextView) v;
            System.out.println("  " + t.getClass().getSimpleName() + ": " + (t.getText().length() > 0 ? t.getText() : "[" + t.getHint() + "]"));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i));
        }
    }
}
