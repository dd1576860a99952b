/*
 * Tests the request layer. It covers how Response.Deserialize reads different JSON shapes, the
 * content MessageWindow dialogs show, and how Task serializes parameters. It also checks that
 * Task.Run closes its progress dialog after a good reply, an unparsable reply and a refused
 * connection, and it covers Common.getParamContent and CoreFunc.isObject.
 */
package com.albenex.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;

import com.albenex.AppTestBase;
import com.albenex.Analytical.Entity.ContentEntity;
import com.albenex.Analytical.Entity.ValueEntity;
import com.albenex.entity.TaskEntity;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class RequestTest extends AppTestBase {

    private static Response parse(String json, Class<?> type) {
        Response r = new Response();
        r.Deserialize(json, type);
        return r;
    }

    @Test
    public void responsesReadErrorsRowsDataAndPlainValues() {
        Response error = parse("{\"IsError\":true,\"Message\":\"无权限\",\"Data\":{\"ID\":1}}", TaskEntity.class);
        assertTrue(error.IsError);
        assertEquals("无权限", error.Message);
        // When IsError is true the Message is kept and Data is dropped, even though the JSON
        // carries it.
        assertNull(error.Data);

        Response rows = parse("{\"Total\":7,\"Rows\":[{\"ID\":3,\"Name\":\"a\",\"OffLine\":true}],\"Data\":{\"ID\":9}}", TaskEntity.class);
        // Total is read into RecordCount, and a Rows array becomes an ArrayList of the given
        // entity type.
        assertEquals(7, rows.RecordCount);
        TaskEntity t = (TaskEntity) ((ArrayList<?>) rows.Data).get(0);
        assertEquals(3, t.getID());
        assertTrue(t.getOffLine());
        // A Rows or Data object becomes a single entity, and a Data array becomes a list.
        assertEquals(4, ((TaskEntity) parse("{\"Rows\":{\"ID\":4}}", TaskEntity.class).Data).getID());
        assertEquals(5, ((TaskEntity) parse("{\"Data\":{\"ID\":5}}", TaskEntity.class).Data).getID());
        assertEquals(2, ((ArrayList<?>) parse("{\"Data\":[{\"ID\":5},{\"ID\":6}]}", TaskEntity.class).Data).size());
        // With a null type a JSON boolean stays a Boolean.
        assertEquals(Boolean.FALSE, parse("{\"Data\":false}", null).Data);
        // When a String type is requested and Data is absent, Data holds the whole JSON text while
        // Message is still parsed out of it.
        assertEquals("{\"Message\":\"2026-12-17\"}", parse("{\"Message\":\"2026-12-17\"}", String.class).Data);
        assertEquals("2026-12-17", parse("{\"Message\":\"2026-12-17\"}", String.class).Message);
        assertEquals("2026-12-17", parse("{\"Data\":\"2026-12-17\"}", String.class).Data);

        // Input that is not JSON produces an error response with a fixed message rather than an
        // exception.
        Response broken = parse("<html></html>", String.class);
        assertTrue(broken.IsError);
        assertEquals("无法解析服务器数据", broken.Message);
    }

    @Test
    public void alertAndPromptShowTheirContent() {
        android.app.Activity a = start(com.albenex.pmcloud.MainActivity.class, null);
        android.view.View content = new android.widget.TextView(a);
        MessageWindow.Alert(a, content);
        assertSame(content, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView());
        MessageWindow.Prompt(a, "输入", com.albenex.pmcloud.R.layout.list_templete_one_cell, null);
        // Prompt inflates the given layout, so the subtitle view from that layout is inside the
        // dialog.
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView().findViewById(com.albenex.pmcloud.R.id.subtitle) != null);
    }

    @Test
    public void parametersGoAsTextOrJson() {
        Task task = new Task(RuntimeEnvironment.getApplication());
        ContentEntity content = new ContentEntity();
        content.setTaskID(101);
        content.setUserID(1);
        ValueEntity v = new ValueEntity();
        v.setName("customer");
        v.setValue("王五");
        v.setType("text");
        content.setList(new ArrayList<>(java.util.List.of(v)));
        task.SetParameter("id", 1, false);
        task.SetParameter("ContentEntity", content, false);
        // A plain value goes as its text form, so 1 becomes "1".
        assertEquals("1", task.request.Parameters.get(0).getValue());
        // An object goes as JSON with capitalized field names, with nested lists included.
        assertEquals("{\"TaskID\":101,\"UserID\":1,\"List\":[{\"Name\":\"customer\",\"Value\":\"王五\",\"Type\":\"text\"}]}",
                task.request.Parameters.get(1).getValue());
    }

    /** Runs a request with a progress dialog; the callback's Message, or null when it never came. */
    private static String request(String url) {
        Task task = new Task(RuntimeEnvironment.getApplication());
        task.RequestUrl = url;
        MessageWindow win = new MessageWindow();
        win.Progress(RuntimeEnvironment.getApplication(), "系统提示", "正在加载");
        // Progress shows the dialog at once, so the latest dialog is the one that Run must close.
        Dialog progress = ShadowDialog.getLatestDialog();
        task.ProgressHandler = win.getHandler();
        String[] message = new String[1];
        task.RegistCallBack(r -> message[0] = r.Message);
        task.Run();
        // The helper returns only once the dialog has closed, whatever the outcome. The message
        // stays null when the callback never ran.
        waitFor(() -> !progress.isShowing());
        return message[0];
    }

    @Test
    public void progressClosesOnEveryOutcome() {
        assertTrue(request("System/GetSysDate").matches("\\d{4}-\\d\\d-\\d\\d"));

        // The HTML page cannot be parsed, so the callback is skipped and a toast reports the
        // server data error.
        assertNull(request("notice.html"));
        assertEquals("服务器数据错误", toast());

        String server = Task.GetDataUrl;
        // Nothing listens on port 1, so the connection fails and a toast reports it.
        Task.GetDataUrl = "http://127.0.0.1:1/";
        try {
            assertNull(request("System/GetSysDate"));
            assertEquals("无法连接到服务器", toast());
        } finally {
            // Restored in finally because the other tests in the class rely on the local server's
            // URL.
            Task.GetDataUrl = server;
        }
    }

    @Test
    public void paramContentIsInsideTheOuterParentheses() {
        assertEquals("detail", Common.getParamContent("showpage(detail)"));
        assertEquals("", Common.getParamContent("save()"));
        // The content lies between the first '(' and the last ')', so nested parentheses survive
        // intact.
        assertEquals("Form/List?a=(1)", Common.getParamContent("submit(Form/List?a=(1))"));
        // Returns null when there is no parenthesis, but an empty string for empty parentheses.
        assertNull(Common.getParamContent("save"));
        assertFalse(CoreFunc.isObject(Integer.class));
        // isObject is false for Integer, a boxed primitive, and true for the ContentEntity entity
        // class.
        assertTrue(CoreFunc.isObject(ContentEntity.class));
    }
}
