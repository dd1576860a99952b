/*
 * Robolectric tests of the sales flow for task 105. SalesActivity lists products, a row opens
 * SalesDialogActivity to add or edit a line, and SalesReportActivity lists, deletes and submits
 * the saved lines. Each activity is started by hand, so the tests pass result intents back with
 * receiveResult themselves. The saved lines and the ProductLocalData marker sit in storage the
 * activities share, which carries state from one screen to the next within a test.
 */
package com.albenex.pmcloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.albenex.AppTestBase;
import com.albenex.Analytical.YootStorage;
import com.albenex.core.Common;
import com.albenex.core.Task;
import com.albenex.entity.ProductEntity;
import com.albenex.entity.UserLoginInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class SalesTest extends AppTestBase {

    /**
     * Opens the sales screen for task 105 and waits until its adapter is set and has rows, so
     * callers can click rows at once.
     */
    private SalesActivity sales() {
        SalesActivity a = start(SalesActivity.class, new Intent().putExtra("ID", 105));
        ListView list = a.findViewById(R.id.ProductList);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        return a;
    }

    /**
     * Clicks a product row and returns the product the screen sends on to the line dialog,
     * asserting that the dialog is asked to add.
     */
    private static ProductEntity product(SalesActivity a, int row) {
        ((ListView) a.findViewById(R.id.ProductList)).performItemClick(null, row, 0);
        Intent intent = nextForResult(a);
        assertTrue(intent.getBooleanExtra("IsAdd", false));
        return (ProductEntity) intent.getSerializableExtra("product");
    }

    /** Fills the dialog and presses OK: the tip it gives, or "saved". */
    private static String save(ProductEntity p, boolean add, String price, String amount, String key) {
        SalesDialogActivity d = start(SalesDialogActivity.class, new Intent().putExtra("product", p).putExtra("IsAdd", add));
        type(d, R.id.txtPrice, price);
        type(d, R.id.txtAmount, amount);
        type(d, R.id.txtUniqueKey, key);
        d.findViewById(R.id.btnOK).performClick();
        // A finishing dialog means the line passed every check; otherwise the latest toast holds
        // the reason it was refused.
        return d.isFinishing() ? "saved" : toast();
    }

    /**
     * Presses the positive button of the newest alert, then idles the main looper so the button's
     * work is done before the next assertion.
     */
    private static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void productsDownloadOnceSearchAndOpenTheLineDialog() {
        SalesActivity a = sales();
        ListView list = a.findViewById(R.id.ProductList);
        assertEquals(4, list.getAdapter().getCount());
        // A marker of 1 records that the product list is stored locally; the report test later
        // sees it go back to 0 after submission.
        assertEquals(1, Common.getIntData(a, "DataStorage", "ProductLocalData"));
        // Searching for 6902 narrows the four products to two, and row 0 of the result is the rice
        // cooker at 299.
        type(a, R.id.txtKeyword, "6902");
        a.findViewById(R.id.btnSearch).performClick();
        assertEquals(2, list.getAdapter().getCount());
        ProductEntity p = product(a, 0);
        assertEquals("电饭煲", p.getName());
        assertEquals(299f, p.getSalesPrice(), 0);

        String server = Task.GetDataUrl;
        // GetDataUrl is static and read by every test, hence the finally. With it pointing at port
        // 1 on the loopback address, the second screen shows its four rows at once, with no
        // waitFor, so they come from local storage.
        Task.GetDataUrl = "http://127.0.0.1:1/";
        try {
            SalesActivity again = start(SalesActivity.class, new Intent().putExtra("ID", 105));
            assertEquals(4, ((ListView) again.findViewById(R.id.ProductList)).getAdapter().getCount());
        } finally {
            Task.GetDataUrl = server;
        }
    }

    @Test
    public void lineDialogChecksPriceAmountAndUniqueKey() {
        SalesActivity a = sales();
        ProductEntity tea = product(a, 1);
        // Tea at row 1 shows the dialog's checks in turn: a missing price, a zero price, 6 refused
        // as too high, 2 as too low, and 4.5 accepted.
        assertEquals("请输入单价与数量", save(tea, true, "", "1", ""));
        assertEquals("输入的单价不能为0", save(tea, true, "0", "1", ""));
        assertEquals("输入的单价太大,请检查输入是否有误", save(tea, true, "6", "1", ""));
        assertEquals("输入的单价太小,请检查输入是否有误", save(tea, true, "2", "1", ""));
        assertEquals("saved", save(tea, true, "4.5", "3", ""));

        ProductEntity cooker = product(a, 2);
        // The cooker needs a unique key. A 3-character key is refused for its length, and a valid
        // key with amount 2 is refused because a keyed line may hold only one unit.
        assertEquals("输入的唯一码与系统要求位数不一至,请检查输入是否有误", save(cooker, true, "299", "1", "123"));
        assertEquals("在需要唯一码的情况下,输入的数量只能为1个", save(cooker, true, "299", "2", "SN000001"));
        assertEquals("saved", save(cooker, true, "299", "1", "SN000001"));

        ProductEntity water = product(a, 0);
        // Unlike tea, the water at row 0 accepts a price of 3000, so the range check follows each
        // product's own data.
        assertEquals("saved", save(water, true, "3000", "9", ""));

        java.util.List<ProductEntity> report = new YootStorage(null).GetProductReport(a);
        // Three lines were saved, and rows 0 and 1 match the tea and cooker lines in the order
        // they were added.
        assertEquals(3, report.size());
        assertEquals(4.5f, report.get(0).getSalesPrice(), 0);
        assertEquals(3, report.get(0).getSalesAmount());
        assertEquals("SN000001", report.get(1).getUniqueKey());
    }

    @Test
    public void reportListsEditsDeletesAndSubmitsTheLines() {
        SalesActivity a = sales();
        // Two lines are saved before the report opens: water times 4 at 2.5, then tea times 1 at
        // 4.
        save(product(a, 0), true, "2.5", "4", "");
        save(product(a, 1), true, "4", "1", "");
        a.findViewById(R.id.btnReport).performClick();
        Intent intent = nextForResult(a);
        // The report starts from the very intent SalesActivity asked for, so it gets the same
        // extras.
        SalesReportActivity report = start(SalesReportActivity.class, intent);
        ListView lines = report.findViewById(R.id.SalesReportList);
        assertEquals(2, lines.getAdapter().getCount());
        View row = lines.getAdapter().getView(0, null, lines);
        assertEquals("矿泉水", ((TextView) row.findViewById(R.id.title)).getText().toString());
        assertEquals("数量:4", ((TextView) row.findViewById(R.id.reportAmount)).getText().toString());

        // Position 1 is the tea line; clicking it opens the dialog to edit rather than add, and
        // the delete button is visible there.
        lines.performItemClick(row, 1, 0);
        Intent edit = nextForResult(report);
        assertFalse(edit.getBooleanExtra("IsAdd", true));
        SalesDialogActivity d = start(SalesDialogActivity.class, edit);
        assertEquals(View.VISIBLE, d.findViewById(R.id.btnDelete).getVisibility());
        d.findViewById(R.id.btnDelete).performClick();
        confirm();
        assertTrue(d.isFinishing());
        // Passing the dialog's result back by hand makes the report reload, leaving one line.
        shadowOf(report).receiveResult(edit, Activity.RESULT_OK, shadowOf(d).getResultIntent());
        assertEquals(1, lines.getAdapter().getCount());

        // Submitting asks for confirmation. Afterwards the base class's server holds one line for
        // task 105, the result is TaskFinish, and ProductLocalData is back to 0.
        report.findViewById(R.id.btnReportSelect).performClick();
        confirm();
        waitFor(report::isFinishing);
        assertEquals(1, server.reports.get("105").size());
        assertEquals("TaskFinish", shadowOf(report).getResultIntent().getStringExtra("result"));
        assertEquals(0, Common.getIntData(report, "DataStorage", "ProductLocalData"));

        // The report's result, passed back, makes the sales screen finish with RESULT_OK too.
        shadowOf(a).receiveResult(intent, Activity.RESULT_OK, shadowOf(report).getResultIntent());
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    }

    @Test
    public void emptyReportAsksTwiceAndAnotherUsersTaskIsRefused() {
        // Loads the products as user 1, then switches to user 2, so the submission is for a task
        // that user is refused.
        sales();
        UserLoginInfo.userinfo.setID(2);
        SalesReportActivity report = start(SalesReportActivity.class, new Intent().putExtra("ID", 105));
        report.findViewById(R.id.btnReportSelect).performClick();
        // For an empty report the first confirmation leads to a second question, whether to report
        // the end of the task anyway; the second confirm answers it.
        confirm();
        assertEquals("上报单中没有数据,是否上报结束任务", String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        confirm();
        // The refusal comes back as an alert, and the report stays open.
        waitFor(() -> "任务不存在".equals(alertMessage()));
        assertFalse(report.isFinishing());
    }
}
