/*
 * Tests form pages end to end under Robolectric. openForm runs a call key against the local
 * AppServer, and the YootAnalyzer singleton builds the resulting ContentActivity. Each test then
 * drives that page's controls, scripts and navigation. The exec and build helpers feed XML
 * fragments to the same analyzer, so they act on the open page's control list, memory and layout.
 * Tests read shared state after each step: the analyzer's controls and memory, YootStorage, the
 * server's recorded submissions, and the Robolectric queues of started activities and shown
 * dialogs and toasts.
 */
package com.albenex.Analytical;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.albenex.AppTestBase;
import com.albenex.Analytical.Control.YootSelfCall;
import com.albenex.Analytical.Entity.MemoryBoard;
import com.albenex.Analytical.Entity.ValueEntity;
import com.albenex.core.Task;
import com.albenex.core.XmlHelper;
import com.albenex.pmcloud.ContentActivity;
import com.albenex.pmcloud.WebActivity;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class FormTest extends AppTestBase {

    /**
     * withText searches depth first for a TextView whose text equals the label exactly. When
     * nothing matches it returns null, so the click then throws NullPointerException.
     */
    private static void click(Activity page, String text) {
        withText(page, text).performClick();
    }

    /** Runs one exec node against the open page, as a form script would. */
    private static void exec(ContentActivity page, String xml) {
        // The fragment is wrapped in an <x> root so that it parses as one document. getFirstChild
        // then hands the exec node itself to YootSelfCall, and create() runs it against the
        // analyzer's current page.
        new YootSelfCall(YootAnalyzer.instance(), new XmlHelper("<x>" + xml + "</x>").getRoot().getFirstChild(), null, null).create();
    }

    /** Builds nodes into the open page, as the analyzer builds a page's children. */
    private static void build(String xml) {
        YootAnalyzer a = YootAnalyzer.instance();
        // The wrapper's children are built under the current page's layout_root. The new views
        // therefore appear in the open window, where find() and withText() can reach them.
        a.buildControl(new XmlHelper("<x>" + xml + "</x>").getRoot(), a.GetCurrPage().layout_root, null);
    }

    private static int inputType(Activity page, String hint) {
        // String.valueOf turns a missing hint into the text "null", so the comparison does not
        // throw on edits that have no hint. The result is the edit's InputType flag set.
        return ((EditText) find(page.getWindow().getDecorView(), v -> v instanceof EditText && hint.equals(String.valueOf(((EditText) v).getHint())))).getInputType();
    }

    @Test
    public void buildsPagesKeepsMemoryPerTaskAndFollowsThePageStack() {
        ContentActivity page = openForm("Visit");
        // The title comes from the form definition that the server returns for the Visit call key.
        assertEquals("客户拜访", page.getTitle().toString());
        YootAnalyzer analyzer = YootAnalyzer.instance();
        for (String name : new String[]{"customer", "amount", "visitDate", "visitTime", "region", "satisfied", "goods", "source", "position", "photos", "code", "btnSave"}) {
            assertNotNull(name, analyzer.getControlList().get(name));
        }
        // onload: var, if and a call to getdate
        assertEquals("张三", analyzer.getMemory().get("visitor").getValue());
        assertNotNull(withText(page, "拜访人 张三"));
        // The value under today arrives later than the rest of the onload values, so the test
        // pumps the looper until it appears instead of asserting at once.
        waitFor(() -> analyzer.getMemory().containsKey("today"));

        analyzer.saveValue("customer", "王五", "text");
        click(page, "保存");
        // Saving writes the master memory board under task 101, which is the task the Visit call
        // key opens. Reading it back through a fresh YootStorage proves that the value was
        // persisted.
        assertEquals("王五", new YootStorage(analyzer).getMemory(101, MemoryBoard.MASTER_MEMORY).stream()
                .filter(v -> v.getName().equals("customer")).findFirst().get().getValue());

        click(page, "地图");
        // The map button starts a ContentActivity for a result and names the page through the
        // PageName extra.
        Intent next = nextForResult(page);
        assertEquals("map", next.getStringExtra("PageName"));
        ContentActivity map = start(ContentActivity.class, next);
        assertEquals("门店位置", map.getTitle().toString());
        // Building the nested page replaces the analyzer's control list with the map page's
        // controls, such as spot.
        assertTrue(analyzer.getControlList().containsKey("spot"));
        map.onBackPressed();
        assertTrue(map.isFinishing());
        // The nested page closes with result code 101, the same number as the Visit task.
        assertEquals(101, shadowOf(map).getResultCode());
        // After the nested page finishes, the analyzer's control list holds the parent's controls
        // again.
        assertTrue(analyzer.getControlList().containsKey("customer"));

        openForm("Visit");
        // Reopening the form loads customer from the memory saved at the 保存 click.
        assertEquals("王五", value("customer"));
    }

    @Test
    public void controlsTakeAndGiveTheirValues() {
        ContentActivity page = openForm("Visit");
        YootAnalyzer analyzer = YootAnalyzer.instance();
        // Each entry pairs the value given to saveValue with the value the control's getValue then
        // returns. A LinkedHashMap keeps the saves in the listed order. The pairs show that text
        // is URL-decoded ('+' becomes a space and %21 becomes '!'), a date gains zero padding, a
        // time gains seconds, and the check items come back in a different order.
        Map<String, String[]> cases = new LinkedHashMap<>();
        cases.put("customer", new String[]{"a+b%21", "a b!"});
        cases.put("visitDate", new String[]{"2026-3-7", "2026-03-07"});
        cases.put("visitTime", new String[]{"9:05", "9:05:00"});
        cases.put("satisfied", new String[]{"0", "0"});
        cases.put("goods", new String[]{"snack,drink", "drink,snack"});
        cases.put("code", new String[]{"X-1", "X-1"});
        for (Map.Entry<String, String[]> c : cases.entrySet()) {
            analyzer.saveValue(c.getKey(), c.getValue()[0], "text");
            assertEquals(c.getKey(), c.getValue()[1], value(c.getKey()));
        }
        // source is never saved here, so this checks its default value.
        assertEquals("app", value("source"));
        // The date control also shows the saved date in a formatted label text.
        assertNotNull(withText(page, "2026年3月7日"));
        assertNotNull(withText(page, "店"));

        exec(page, "<exec object='customer' target='settext(赵六)'/>");
        assertEquals("赵六", value("customer"));
        // gettext() with a var attribute copies the control's text into memory under that name.
        exec(page, "<exec object='customer' target='gettext()' var='copy'/>");
        assertEquals("赵六", analyzer.getMemory().get("copy").getValue());
        // Declaring copy again does not reset its existing value. An if element with no operator
        // does not build its child even though the compared values are equal, so the 无运算符 label is
        // absent.
        build("<var name='copy:text'/><if var='copy' value='赵六'><label text='无运算符'/></if>");
        assertEquals("赵六", analyzer.getMemory().get("copy").getValue());
        assertNull(withText(page, "无运算符"));
        exec(page, "<exec object='customer' target='settext()' var='missing'/>");
        assertEquals("赵六", value("customer"));
        exec(page, "<exec object='customer' target='setenabled(false)'/>");
        // The edit is located by its current text, because setenabled changes only its enabled
        // state.
        assertFalse(find(page.getWindow().getDecorView(), v -> v instanceof EditText && "赵六".equals(((EditText) v).getText().toString())).isEnabled());
        exec(page, "<exec object='btnSave' target='setvisible(false)'/>");
        assertEquals(View.GONE, withText(page, "保存").getVisibility());
        exec(page, "<exec object='btnSave' target='settext(存)'/>");
        exec(page, "<exec object='btnSave' target='settext()' var='missing'/>");
        assertNotNull(withText(page, "存"));
        // A password type maps to the same InputType on both edit and scanedit, and the decimal
        // type maps to a number class with the decimal flag.
        build("<edit hint='e1' type='password'/><scanedit hint='s1' type='password'/><scanedit hint='s2' type='decimal'/>");
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, inputType(page, "e1"));
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, inputType(page, "s1"));
        assertEquals(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL, inputType(page, "s2"));
        // setitem takes label:value pairs. Selecting by value afterwards proves the spinner now
        // holds those items: saving "b" makes value() return "b".
        exec(page, "<exec object='region' target='setitem(甲:a,乙:b)'/>");
        exec(page, "<exec object='region' target='setitem()' var='missing'/>");
        analyzer.saveValue("region", "b", "spinner");
        assertEquals("b", value("region"));
    }

    @Test
    public void spinnerTakesItsItemsFromTheServerAndRunsOnselected() {
        ContentActivity page = openForm("Visit");
        Spinner region = find(page.getWindow().getDecorView(), v -> v instanceof Spinner);
        // The spinner's items come from a server request, so the test waits until the adapter
        // holds all three.
        waitFor(() -> region.getAdapter().getCount() == 3);
        assertEquals("华南", region.getAdapter().getItem(1));
        // Choosing index 1 runs the onselected script, which shows the toast. The control's value
        // is then the item's value, not its label.
        region.setSelection(1);
        waitFor(() -> "已选择区域".equals(toast()));
        assertEquals("south", value("region"));
    }

    @Test
    public void submitConfirmsSendsTheFormAndClosesWithRefresh() {
        ContentActivity page = openForm("Visit");
        YootAnalyzer.instance().saveValue("customer", "钱七", "text");
        // The server is shared by every test in the class and keeps earlier submissions. The count
        // taken here therefore marks where this submission's row will land.
        int before = server.submissions.size();
        click(page, "提交");
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定提交吗", String.valueOf(shadowOf(confirm).getMessage()));
        // Confirming the dialog sends the form. The page then finishes with result code 100.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(page::isFinishing);
        assertEquals(100, shadowOf(page).getResultCode());
        Map<String, Object> row = server.submissions.get(before);
        assertEquals("钱七", row.get("customer"));
        // TaskID comes from the form's task, and UserID comes from the user that signIn set.
        assertEquals(101, row.get("TaskID"));
        assertEquals(1, row.get("UserID"));
    }

    @Test
    public void listFetchesItsRowsOnLoadAndRunsOnItemClick() {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("UserID", 1);
        row.put("customer", "孙八");
        row.put("visitDate", "2026-12-01");
        // The seeded row belongs to user 1, so the list, which the count below shows is filtered
        // by UserID, includes it and places it last.
        server.submissions.add(row);
        ContentActivity page = openForm("Check");
        ListView list = find(page.getWindow().getDecorView(), v -> v instanceof ListView);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(server.submissions.stream().filter(r -> Integer.valueOf(1).equals(r.get("UserID"))).count(), list.getAdapter().getCount());
        View item = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        assertEquals("孙八", ((TextView) item.findViewById(com.albenex.pmcloud.R.id.title)).getText().toString());
        // An item click runs the list's onitemclick script, which shows the 查看记录 toast.
        list.performItemClick(item, 0, 0);
        assertEquals("查看记录", toast());
        android.webkit.WebView notice = find(page.getWindow().getDecorView(), v -> v instanceof android.webkit.WebView);
        // The notice web view loads its page relative to Task.GetDataUrl, which points at the
        // local server.
        assertEquals(Task.GetDataUrl + "notice.html", shadowOf(notice).getLastLoadedUrl());
        exec(page, "<exec object='notice' target='loadurl(https://example.org/a)'/>");
        assertEquals("https://example.org/a", shadowOf(notice).getLastLoadedUrl());

        // The list named bare has no resource, and the list named plain has one with a user
        // placeholder. Both are reloaded below.
        build("<webview url='https://example.org/b'/><list name='bare'/><list name='plain' resource='Form/List?user=@user'/>");
        android.webkit.WebView other = find(page.getWindow().getDecorView(), v -> v instanceof android.webkit.WebView && v != notice);
        assertEquals("https://example.org/b", shadowOf(other).getLastLoadedUrl());
        exec(page, "<exec object='bare' target='reload()'/>");
        exec(page, "<exec object='plain' target='reload()'/>");
        Dialog loading = ShadowDialog.getLatestDialog();
        // Reloading shows a loading dialog. The test passes only if that dialog is dismissed
        // within the ten-second waitFor limit.
        waitFor(() -> !loading.isShowing());
    }

    @Test
    public void buildUrlFillsUserMemoryAndAnalyticalData() {
        openForm("Check");
        YootAnalyzer analyzer = YootAnalyzer.instance();
        analyzer.saveValue("area", "north", "text");
        // @user becomes the signed-in ID 1. @AREA finds the memory key area even though the case
        // differs. @ANALYTICAL_WHERE becomes the URL-encoded form of area:north.
        assertEquals("list?u=1&a=north&w=area%3Anorth",
                YootAnalyzer.BuildUrl("list?u=@user&a=@AREA&w=@ANALYTICAL_WHERE", analyzer, null));
        // @ANALYTICAL_DATA expands to the memory values as a single-quoted JSON object, which is
        // URL-encoded, so the test decodes it before comparing.
        assertEquals("{'area':'north'}", java.net.URLDecoder.decode(YootAnalyzer.BuildUrl("@ANALYTICAL_DATA", analyzer, null)));
        // With no analyzer only @user is filled in, and @area is left as written.
        assertEquals("home?id=1&a=@area", YootAnalyzer.BuildUrl("home?id=@user&a=@area", null, null));
        analyzer.saveValue("areaCode", "021", "text");
        // @areaCode resolves to its own value, 021. The shorter key area does not replace its
        // prefix.
        assertEquals("p?c=021&a=north", YootAnalyzer.BuildUrl("p?c=@areaCode&a=@area", analyzer, null));
        analyzer.saveValue("area", "n&x=1 北", "text");
        // Values are form-encoded as UTF-8: '&' becomes %26, '=' becomes %3D, a space becomes '+',
        // and the Chinese character becomes three percent-encoded bytes.
        assertEquals("p?a=n%26x%3D1+%E5%8C%97", YootAnalyzer.BuildUrl("p?a=@area", analyzer, null));
    }

    @Test
    public void functionsRunFromButtons() {
        ContentActivity page = openForm("Daily");
        click(page, "提醒");
        assertEquals("请按时提交", String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));

        click(page, "时间");
        // The 时间 button fills content with the current date and time in yyyy-MM-dd HH:mm:ss form.
        waitFor(() -> value("content").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));

        // 同步 asserts nothing. The click must simply complete without throwing.
        click(page, "同步");
        click(page, "通知");
        Intent web = nextForResult(page);
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(Task.GetDataUrl + "notice.html", web.getStringExtra("WebURL"));
        // Exec is called with null arguments, yet the activity still starts from the open page, as
        // nextForResult(page) shows.
        new YootFunction(YootAnalyzer.instance(), null).Exec(null, "loadwebpage(https://example.org/c)");
        assertEquals("https://example.org/c", nextForResult(page).getStringExtra("WebURL"));

        // Earlier starts are cleared, so the peek below sees only the activity that the 巡检 button
        // starts.
        drainStarted(page);
        click(page, "巡检");
        waitFor(() -> shadowOf(page).peekNextStartedActivityForResult() != null);
        assertEquals(ContentActivity.class.getName(), nextForResult(page).getComponent().getClassName());

        click(page, "删除");
        // The delete button removes task 103 from the tasks stored under the daily key.
        assertTrue(new YootStorage(null).getTask(page, "daily").stream().noneMatch(t -> t.getID() == 103));
    }

    @Test
    public void aPageKeepsItsTaskAfterANestedOne() {
        ContentActivity page = openForm("Visit");
        drainStarted(page);
        click(page, "巡检");
        waitFor(() -> shadowOf(page).peekNextStartedActivityForResult() != null);
        ContentActivity nested = start(ContentActivity.class, nextForResult(page));
        click(nested, "关闭");
        // The parent is resumed by hand, as the platform would do after the nested page closes.
        new android.app.Instrumentation().callActivityOnResume(page);

        click(page, "地图");
        ContentActivity map = start(ContentActivity.class, nextForResult(page));
        assertEquals("门店位置", map.getTitle().toString());
        map.onBackPressed();
        page.onBackPressed();
        // Even after the nested page ran, the parent still closes with 101, its own Visit task.
        assertEquals(101, shadowOf(page).getResultCode());
    }

    @Test
    public void aLoadwebpageCallbackRunsOnce() {
        ContentActivity page = openForm("Daily");
        click(page, "通知");
        // A RESULT_OK from the web page runs the loadwebpage callback, which shows the 已阅读通知
        // toast.
        shadowOf(page).receiveResult(nextForResult(page), Activity.RESULT_OK, null);
        assertEquals("已阅读通知", toast());
        int toasts = ShadowToast.shownToastCount();
        YootAnalyzer.instance().ShowActivity(page, "");
        shadowOf(page).receiveResult(nextForResult(page), 102, null);
        // A second result, for an activity started without a callback, adds no toast. The earlier
        // callback therefore ran only once.
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    @Test
    public void closepageReturnsScriptData() {
        ContentActivity page = openForm("Daily");
        YootAnalyzer.instance().saveValue("content", "日报内容", "text");
        click(page, "返回");
        assertTrue(page.isFinishing());
        // closepage finishes with code 106 and puts the content value into the data extra of the
        // result intent.
        assertEquals(106, shadowOf(page).getResultCode());
        assertEquals("日报内容", shadowOf(page).getResultIntent().getStringExtra("data"));
    }
}
