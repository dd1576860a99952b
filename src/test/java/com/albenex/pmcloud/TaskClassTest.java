/*
 * Robolectric tests of TaskClass.execTask. It takes a task key, gets the matching tasks from the
 * server or from local storage, and opens the screen that fits. One form opens ContentActivity,
 * several tasks open TaskActivity, and a sales task opens SalesActivity. The tests switch
 * UserLoginInfo.userinfo's ID and the static Task.GetDataUrl to show how the per-key Task_ marker
 * and the cached tasks depend on who is signed in and on whether the server answers.
 */
package com.albenex.pmcloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.albenex.AppTestBase;
import com.albenex.Analytical.YootStorage;
import com.albenex.core.Common;
import com.albenex.core.Task;
import com.albenex.entity.UserLoginInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

public class TaskClassTest extends AppTestBase {

    private WebActivity home() {
        return start(WebActivity.class, new Intent().putExtra("WebURL", "about:blank"));
    }

    private Intent run(WebActivity home, String key) {
        // Drops intents left from earlier steps, so the wait below sees only what this execTask
        // starts.
        drainStarted(home);
        new TaskClass(home).execTask(key);
        Intent[] started = new Intent[1];
        // Polls because the intent may appear only after execTask returns. It takes either a start
        // for a result or a plain start, whichever shows first.
        waitFor(() -> {
            ShadowActivity.IntentForResult r = shadowOf(home).getNextStartedActivityForResult();
            started[0] = r != null ? r.intent : nextStarted();
            return started[0] != null;
        });
        return started[0];
    }

    @Test
    public void fetchesTheTaskSavesItAndOpensItsForm() {
        WebActivity home = home();
        Intent form = run(home, "Visit");
        assertEquals(ContentActivity.class.getName(), form.getComponent().getClassName());
        assertEquals("", form.getStringExtra("PageName"));
        assertEquals("客户拜访", new YootStorage(null).getTask(home, "visit").get(0).getName());
        // not offline: no marker, so the next run asks the server again
        assertEquals(0, Common.getIntData(home, "DataStorage", "Task_visit"));
    }

    @Test
    public void offlineTasksRunFromTheCacheForTheSameUserOnly() {
        WebActivity home = home();
        run(home, "Check");
        // Check is kept offline: one fetch sets Task_check to 1, and later runs by the same user
        // can skip the server.
        assertEquals(1, Common.getIntData(home, "DataStorage", "Task_check"));

        String server = Task.GetDataUrl;
        Task.GetDataUrl = "http://127.0.0.1:1/";
        try {
            drainStarted(home);
            // With the server unreachable, the cached task still opens, and the upper-case key
            // finds it under the same lowercase marker.
            new TaskClass(home).execTask("CHECK");
            assertNotNull(shadowOf(home).getNextStartedActivityForResult());

            // For user 2 the cache is not used: the run tries the server and ends in the
            // connection toast without opening anything.
            UserLoginInfo.userinfo.setID(2);
            new TaskClass(home).execTask("Check");
            waitFor(() -> "无法连接到服务器".equals(toast()));
            assertNull(shadowOf(home).getNextStartedActivityForResult());
        } finally {
            Task.GetDataUrl = server;
        }
    }

    @Test
    public void anotherUsersOnlineTasksResetTheMarker() {
        WebActivity home = home();
        run(home, "Check");
        // User 2 fetching Check online resets the marker to 0. User 1's next run therefore asks
        // the server again and ends on task 102.
        UserLoginInfo.userinfo.setID(2);
        run(home, "Check");
        assertEquals(0, Common.getIntData(home, "DataStorage", "Task_check"));
        UserLoginInfo.userinfo.setID(1);
        run(home, "Check");
        assertEquals(102, com.albenex.Analytical.YootAnalyzer.instance().getTaskID());
    }

    @Test
    public void emptyCacheResetsTheMarkerAndAsksTheServer() {
        WebActivity home = home();
        // The marker claims a cache that holds nothing, so the run falls back to the server, opens
        // the form and sets the marker again.
        Common.saveIntData(home, "DataStorage", "Task_check", 1);
        Intent form = run(home, "Check");
        assertEquals(ContentActivity.class.getName(), form.getComponent().getClassName());
        assertEquals(1, Common.getIntData(home, "DataStorage", "Task_check"));
    }

    @Test
    public void tipsWhenThereIsNoTaskOrAnEmptyForm() {
        WebActivity home = home();
        // Nothing returns no task, and Empty for user 2 returns a task with an empty body; each
        // ends in its own toast.
        new TaskClass(home).execTask("Nothing");
        waitFor(() -> "没有获取到任务".equals(toast()));
        UserLoginInfo.userinfo.setID(2);
        new TaskClass(home).execTask("Empty");
        waitFor(() -> "任务体为空,无法执行".equals(toast()));
    }

    @Test
    public void severalTasksOpenTheListAndSalesTasksTheSalesScreen() {
        WebActivity home = home();
        // Daily yields several tasks, so the list opens with the key lowercased; SalesReport opens
        // the sales screen for task 105.
        Intent list = run(home, "Daily");
        assertEquals(TaskActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("daily", list.getStringExtra("callKey"));

        Intent sales = run(home, "SalesReport");
        assertEquals(SalesActivity.class.getName(), sales.getComponent().getClassName());
        assertEquals(105, sales.getIntExtra("ID", 0));
    }

    @Test
    public void taskListShowsLocalTasksOpensThemAndReloadsOnOk() {
        WebActivity home = home();
        Intent intent = run(home, "Daily");
        TaskActivity list = start(TaskActivity.class, intent);
        ListView tasks = list.findViewById(R.id.TaskList);
        // The list shows the two stored daily tasks and hides the empty view.
        assertEquals(2, tasks.getAdapter().getCount());
        assertEquals(View.GONE, list.findViewById(R.id.EmptyView).getVisibility());

        tasks.performItemClick(null, 0, 0);
        assertEquals(ContentActivity.class.getName(), nextForResult(list).getComponent().getClassName());

        // After task 103 is deleted, a RESULT_OK from a form makes the list reload, leaving one
        // row.
        new YootStorage(null).deleteTask(103, list);
        shadowOf(list).receiveResult(new Intent(list, ContentActivity.class), android.app.Activity.RESULT_OK, null);
        assertEquals(1, tasks.getAdapter().getCount());

        // A key with no stored tasks shows the empty view instead.
        TaskActivity empty = start(TaskActivity.class, new Intent().putExtra("callKey", "none"));
        assertEquals(View.VISIBLE, empty.findViewById(R.id.EmptyView).getVisibility());
    }

    @Test
    public void salesTaskPickedFromTheListOpensTheSalesScreen() {
        // As user 2, SalesReport yields a list whose first task, 202, is a sales task, so picking
        // it opens SalesActivity rather than a form.
        UserLoginInfo.userinfo.setID(2);
        WebActivity home = home();
        Intent intent = run(home, "SalesReport");
        TaskActivity list = start(TaskActivity.class, intent);
        ((ListView) list.findViewById(R.id.TaskList)).performItemClick(null, 0, 0);
        Intent sales = nextForResult(list);
        assertEquals(SalesActivity.class.getName(), sales.getComponent().getClassName());
        assertEquals(202, sales.getIntExtra("ID", 0));
    }
}
