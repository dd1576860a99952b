/*
 * Robolectric tests of the sign-in screen. They drive MainActivity through the base class's start,
 * type and waitFor helpers, then check three things: the intent it starts, the static
 * UserLoginInfo.userinfo, and the ints it keeps through Common under the UserState and DBSTATE
 * groups. Several tests seed those ints before start, so the screen decides what to do while it is
 * being created. The logout test reaches the same values from WebActivity's URL handling instead.
 */
package com.albenex.pmcloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.albenex.AppTestBase;
import com.albenex.Analytical.YootStorage;
import com.albenex.core.Common;
import com.albenex.entity.TaskEntity;
import com.albenex.entity.UserLoginInfo;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class MainActivityTest extends AppTestBase {
    /**
     * Application context used to seed and read the Common values that every activity in these
     * tests shares.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void signsInKeepsTheUserAndOpensHome() {
        MainActivity a = start(MainActivity.class, null);
        type(a, R.id.txtUserName, "zhang");
        type(a, R.id.txtPassword, "123456");
        a.findViewById(R.id.chkAutoLogin).performClick();
        a.findViewById(R.id.btnLogin).performClick();
        // A finished activity marks a completed sign-in, so the started intent is read only after
        // it.
        waitFor(a::isFinishing);
        Intent home = nextStarted();
        assertEquals(WebActivity.class.getName(), home.getComponent().getClassName());
        // The home URL ends with the signed-in PersonID, which is 1 for user zhang.
        assertTrue(home.getStringExtra("WebURL").endsWith("Home/Index?id=1"));
        assertEquals(1, UserLoginInfo.userinfo.getID());
        assertEquals(1, Common.getIntData(app, "UserState", "PersonID"));
        assertEquals(1, Common.getIntData(app, "UserState", "AutoLogin"));
    }

    @Test
    public void autoLoginGoesStraightHome() {
        Common.saveIntData(app, "UserState", "PersonID", 2);
        Common.saveIntData(app, "UserState", "AutoLogin", 1);
        MainActivity a = start(MainActivity.class, null);
        // With PersonID 2 and AutoLogin 1 saved beforehand, start alone finishes the screen, with
        // no typing or click.
        assertTrue(a.isFinishing());
        assertTrue(nextStarted().getStringExtra("WebURL").endsWith("Home/Index?id=2"));
        assertEquals(2, UserLoginInfo.userinfo.getID());
    }

    @Test
    public void emptyFieldGivesTipAndWrongPasswordTheServerMessage() {
        MainActivity a = start(MainActivity.class, null);
        type(a, R.id.txtUserName, "zhang");
        a.findViewById(R.id.btnLogin).performClick();
        assertEquals("请输入用户名和密码", toast());
        // A missing password is caught locally: a toast appears but no alert.
        assertNull(alertMessage());

        type(a, R.id.txtPassword, "wrong");
        a.findViewById(R.id.btnLogin).performClick();
        // The progress dialog is an AlertDialog too: wait for the server's message itself.
        waitFor(() -> "用户名或密码错误".equals(alertMessage()));
        assertFalse(a.isFinishing());
    }

    @Test
    public void logoutClearsTheUserAndReturnsToSignIn() {
        Common.saveIntData(app, "UserState", "PersonID", 1);
        Common.saveIntData(app, "UserState", "AutoLogin", 1);
        WebActivity home = start(WebActivity.class, new Intent().putExtra("WebURL", "about:blank"));
        // Hands exec:logout() to the page's WebViewClient, as a link in the page would.
        shadowOf(webOf(home)).getWebViewClient().shouldOverrideUrlLoading(webOf(home), "exec:logout()");
        assertEquals(0, Common.getIntData(app, "UserState", "PersonID"));
        assertEquals(0, Common.getIntData(app, "UserState", "AutoLogin"));
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(home.isFinishing());
    }

    @Test
    public void initDBRecordsTheVersionThenDropsOldTablesOnANewerOne() throws Exception {
        start(MainActivity.class, null);
        // The first start records the package version code, 1 here, as DB_UPDATE_VERSION.
        assertEquals(1, Common.getIntData(app, "DBSTATE", "DB_UPDATE_VERSION"));

        TaskEntity task = new TaskEntity();
        task.setID(7);
        task.setCallKey("Visit");
        ArrayList<TaskEntity> tasks = new ArrayList<>();
        tasks.add(task);
        new YootStorage(null).SaveTask(tasks, app);
        // Raising the installed version code to 2 makes the next start see a version newer than
        // the recorded 1, and the test expects that start to drop the saved Visit task.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
        start(MainActivity.class, null);
        assertEquals(2, Common.getIntData(app, "DBSTATE", "DB_UPDATE_VERSION"));
        assertTrue(new YootStorage(null).getTask(app, "visit").isEmpty());
    }
}
