/*
 * Tests YootStorage persistence on the Robolectric application context. The areas covered are the
 * filter URL list, memory boards kept per task and board, task lists keyed by call key, and
 * product records with their report lines. Most tests use a storage built with a null analyzer.
 * The memory test opens the Check form so that it has an analyzer whose values can be saved.
 */
package com.albenex.Analytical;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.albenex.AppTestBase;
import com.albenex.Analytical.Entity.MemoryBoard;
import com.albenex.Analytical.Entity.ValueEntity;
import com.albenex.core.Common;
import com.albenex.entity.ProductEntity;
import com.albenex.entity.TaskEntity;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class StorageTest extends AppTestBase {
    private final Context app = RuntimeEnvironment.getApplication();
    private final YootStorage storage = new YootStorage(null);

    @Test
    public void filterUrlsMatchByPrefix() {
        // While no filter list has been saved, every URL is accepted.
        assertTrue(storage.hasUrl("http://any/", app));
        storage.saveFilterUrl(new ArrayList<>(Arrays.asList("http://a/", "", null)), app);
        assertTrue(storage.hasUrl("http://a/page", app));
        assertFalse(storage.hasUrl("http://b/", app));
        storage.saveFilterUrl(new ArrayList<>(Arrays.asList("http://b/")), app);
        assertFalse(storage.hasUrl("http://a/page", app));
    }

    @Test
    public void memoryBoardsAreKeptApartPerTaskAndBoard() {
        MemoryBoard board = new MemoryBoard();
        // A name in board@name form goes to that board. A plain get for note on the default board
        // therefore finds nothing.
        board.save("draft@note", "x", "text");
        assertEquals("x", board.Get("draft", "note").getValue());
        assertNull(board.get("note"));

        openForm("Check");
        YootAnalyzer analyzer = YootAnalyzer.instance();
        YootStorage s = new YootStorage(analyzer);
        analyzer.saveValue("note", "first", "text");
        // saveMemory snapshots the analyzer's current values into the named board for the open
        // task, which is 102 for Check.
        s.saveMemory("b1");
        s.saveMemory("b2");
        analyzer.saveValue("note", "second", "text");
        s.saveMemory("b1");
        // Saving b1 again overwrote it with the new value, while b2 kept the earlier snapshot.
        assertEquals("second", find(s, 102, "b1"));
        assertEquals("first", find(s, 102, "b2"));
        // An unknown task yields an empty list, not null.
        assertTrue(s.getMemory(999, "b1").isEmpty());
    }

    private static String find(YootStorage s, int task, String board) {
        // Returns null when the board has no entry named note.
        for (ValueEntity v : s.getMemory(task, board)) if (v.getName().equals("note")) return v.getValue();
        return null;
    }

    @Test
    public void tasksAreStoredUnderLowercaseKeysPerKey() {
        storage.SaveTask(tasks("Daily", 1, 2), app);
        storage.SaveTask(tasks("Visit", 3), app);
        // The keys Daily and DAILY share one stored list, so this call replaces IDs 1 and 2 with
        // ID 4.
        storage.SaveTask(tasks("DAILY", 4), app);
        assertEquals(1, storage.getTask(app, "daily").size());
        assertEquals(4, storage.getTask(app, "daily").get(0).getID());
        // The stored call key is lowercased.
        assertEquals("visit", storage.getTask(app, "visit").get(0).getCallKey());
        assertEquals("visit.png", storage.getTask(app, "visit").get(0).getImg());
        // Lookup does not lowercase its key, so Visit finds nothing.
        assertTrue(storage.getTask(app, "Visit").isEmpty());
    }

    private static ArrayList<TaskEntity> tasks(String key, int... ids) {
        ArrayList<TaskEntity> list = new ArrayList<>();
        for (int id : ids) {
            TaskEntity t = new TaskEntity();
            t.setID(id);
            t.setCallKey(key);
            t.setImg(key.toLowerCase() + ".png");
            list.add(t);
        }
        return list;
    }

    @Test
    public void productsAndReportLines() {
        ProductEntity p = new ProductEntity();
        p.setName("绿茶");
        p.setCode("6901002");
        p.setSalesPrice(9);
        p.setPrice(4);
        storage.SaveProductReport(p, app, true);
        storage.SaveProduct(new ArrayList<>(Arrays.asList(p)), app);
        // SaveProduct records the product count, here 1, under ProductLocalData.
        assertEquals(1, Common.getIntData(app, "DataStorage", "ProductLocalData"));
        // The report is empty after SaveProduct, even though a line was saved for p before it.
        assertTrue(storage.GetProductReport(app).isEmpty());
        // A code prefix finds the product. The stored copy reads back sales amount 1 and sales
        // price 4, which is the price, not the 9 set as sales price.
        ProductEntity stored = storage.GetProductList(app, "6901").get(0);
        assertEquals(1, stored.getSalesAmount());
        assertEquals(4f, stored.getSalesPrice(), 0);
        assertTrue(storage.GetProductList(app, "咖啡").isEmpty());

        storage.SaveProductReport(stored, app, true);
        ProductEntity line = storage.GetProductReport(app).get(0);
        line.setSalesAmount(5);
        // Saving with false updates the existing line instead of adding one, so the amount becomes
        // 5 and the size stays 1.
        storage.SaveProductReport(line, app, false);
        assertEquals(5, storage.GetProductReport(app).get(0).getSalesAmount());
        assertEquals(4f, storage.GetProductReport(app).get(0).getPrice(), 0);
        assertEquals(1, storage.GetProductReport(app).size());
        // Lines are removed by the ID the report assigned when the line was read back.
        storage.DeleteProductReport(line.getID(), app);
        assertTrue(storage.GetProductReport(app).isEmpty());
    }
}
