/*
 * Stores task definitions, per-task memory values, URL filter prefixes and product stock-count
 * data in a private SQLite database named TaskDB, with each method opening the database itself and
 * closing it when done. initDB compares the installed version code with one kept in preferences
 * and drops the Task, TaskRecord and FilterUrl tables after an upgrade; saveFilterUrl, saveMemory
 * and SaveTask recreate them on demand. saveMemory and getMemory read the context, current task ID
 * and value list from the IAnalyzer given to the constructor. SaveProduct rebuilds the Product
 * table and resets ProductReport through CreateProductReport, whose rows the other report methods
 * then read, edit and delete one by one. Query failures are logged or ignored: lookups return an
 * empty list, except hasUrl, which returns true.
 */
package com.albenex.Analytical;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.albenex.Analytical.Entity.ValueEntity;
import com.albenex.Analytical.Interface.IAnalyzer;
import com.albenex.core.Common;
import com.albenex.entity.ProductEntity;
import com.albenex.entity.TaskEntity;
import com.albenex.entity.UserLoginInfo;

import java.util.ArrayList;

public class YootStorage {
    /**
     * Supplies the context, the current task ID and the in-memory value list; only saveMemory and
     * getMemory use it, the other methods take a Context argument instead.
     */
    private IAnalyzer analyzer;

    public YootStorage(IAnalyzer analyzer) {
        this.analyzer = analyzer;
    }

    //初始化
    public void initDB(Context context) {
        //已记录的数据库版本
        int dbVersion = Common.getIntData(context, "DBSTATE", "DB_UPDATE_VERSION");
        //当前应用版本
        int versionCode = 0;
        // If the package lookup fails, versionCode stays 0, so the first-run branch records 0 and
        // the upgrade branch can never fire, because 0 is not greater than any stored version.
        try {
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
        // The code treats a stored 0 as not yet recorded, so a first run only remembers the
        // current version and drops nothing.
        if (dbVersion == 0) {
            //未初始化
            Common.saveIntData(context, "DBSTATE", "DB_UPDATE_VERSION", versionCode);
        } else if (versionCode > dbVersion) {
            // Example: recorded 5, installed 6, so the three tables are dropped and 6 is stored; a
            // later call sees 6 against 6 and does nothing. The Product and ProductReport tables
            // are not touched here.
            SQLiteDatabase db = context.openOrCreateDatabase("TaskDB", Context.MODE_PRIVATE, null);
            try {
                db.execSQL("DROP TABLE IF EXISTS Task");
                db.execSQL("DROP TABLE IF EXISTS TaskRecord");
                db.execSQL("DROP TABLE IF EXISTS FilterUrl");
                // The new version is saved only after all three drops succeed, so if one throws,
                // the old version stays and the next call tries the drops again.
                Common.saveIntData(context, "DBSTATE", "DB_UPDATE_VERSION", versionCode);
            } catch (Exception e) {
                Log.e("error", e.getMessage());
            }
            db.close();
        }
    }

    /**
     * 保存过滤地址
     *
     * @param urlList
     */
    public void saveFilterUrl(ArrayList<String> urlList, Context activity) {
        SQLiteDatabase db = activity.openOrCreateDatabase("TaskDB", Context.MODE_PRIVATE, null);
        try {
            // Creating the table here lets this run straight after initDB has dropped it.
            db.execSQL("create table if not exists FilterUrl (id Integer PRIMARY KEY AUTOINCREMENT,"
                    + "url varchar(500))");
            // All earlier rows are removed, so the table ends up holding only the list passed in
            // this call.
            db.execSQL("delete from FilterUrl");
        } catch (Exception e) {
            Log.e("error", e.getMessage());
        }
        // One ContentValues is reused; each put replaces the previous url, so every insert carries
        // only the current entry.
        ContentValues ctv = new ContentValues();
        for (int i = 0; i < urlList.size(); i++) {
            String url = urlList.get(i);
            if (url == null || url.equals("")) {
                continue;
            }
            ctv.put("url", url);
            db.insert("FilterUrl", null, ctv);
        }
        db.close();
    }

    /**
     * 判断地址是否以数据库中的某个过滤地址开头，查询失败时也返回true
     *
     * @param url
     * @param activity
     */
    public boolean hasUrl(String url, Context activity) {
        SQLiteDatabase db = activity.openOrCreateDatabase("TaskDB", Context.MODE_PRIVATE, null);
        ArrayList<String> dataList = new ArrayList<>();
        String sql = "select ID,url from FilterUrl";
        Cursor cur = null;
        try {
            // A failed query, such as when FilterUrl has never been created, makes the method
            // report a match.
            cur = db.rawQuery(sql, null);
        } catch (Exception e) {
            db.close();
            return true;
        }
        if (cur.moveToFirst()) {
            for (int i = 0; i < cur.getCount(); i++) {
                cur.moveToPosition(i);
                // Column 1 is url; the ID in column 0 is read but not used.
                dataList.add(cur.getString(1));
            }
        }
        cur.close();
        db.close();
        for (String key : dataList) {
            if (url.startsWith(key)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 保存缓存对象
     *
     * @param type
     */
    public void saveMemory(String type) {
        Context activity = analyzer.getContext();
        SQLiteDatabase db = activity.openOrCreateDatabase("TaskDB", Context.MODE_PRIVATE, null);
        try {
            // Parent is declared here but no code in this class ever writes it, so inserted rows
            // leave it NULL.
            db.execSQL("create table if not exists TaskRecord (id Integer PRIMARY KEY AUTOINCREMENT,"
                    + "taskID int(4),MemoryBoard varchar(50),Name varchar(50),Value nvarchar(500),Type nvarchar(50),Parent int(4))");
            // Removes only rows for this board and the analyzer's current task, so each save
            // replaces that board's snapshot while other boards and tasks keep theirs.
            db.execSQL("delete from TaskRecord where MemoryBoard=? and TaskID=" + analyzer.getTaskID(),
                    new Object[]{type});
        } catch (Exception e) {
            Log.e("error", e.getMessage());
        }

        // The analyzer's current list is written as-is; entries without a name are dropped below.
        ArrayList<ValueEntity> memory = analyzer.getMemoryList();

        ContentValues ctv = new ContentValues();
        for (int i = 0; i < memory.size(); i++) {
            String name = memory.get(i).getName();
            String value = memory.get(i).getValue();
            String codetype = memory.get(i).getType();
            if (name == null || name.equals("")) {
                continue;
            }
            // A null value or type is stored as an empty string, so getMemory never returns null
            // for these fields of rows written here.
            if (value == null) {
                value = "";
            }
            if (codetype == null) {
                codetype = "";
            }
            // Every key is put again on each pass, so the shared ContentValues never carries a
            // stale field from an earlier entry.
            ctv.put("taskID", analyzer.getTaskID());
            ctv.put("MemoryBoard", type);
            ctv.put("Name", name);
            ctv.put("Value", value);
            ctv.put("Type", codetype);
            db.insert("TaskRecord", null, ctv);
        }
        db.close();
    }

    /**
     * 获取缓存对象
     *
     * @param id
     * @param type
     */
    public ArrayList<ValueEntity> getMemory(int id, String type) {
        SQLiteDatabase db = analyzer.getContext().openOrCreateDatabase("TaskDB", Context.MODE_PRIVATE, null);
        ArrayList<ValueEntity> dataList = new ArrayList<ValueEntity>();
        // The id is joined into the SQL text while the board name is bound as a parameter. Calling
        // this with analyzer.getTaskID() and the same type returns what saveMemory last wrote.
        String sql = "select Name,Value,Type,taskID from TaskRecord where MemoryBoard=? and taskID="
                + id;
        Cursor cur = null;
        try {
            cur = db.rawQuery(sql, new String[]{type});
        } catch (Exception e) {
            db.close();
            return dataList;
        }
        if (cur.moveToFirst()) {
            for (int i = 0; i < cur.getCount(); i++) {
                cur.moveToPosition(i);
                ValueEntity va = new ValueEntity();
                va.setName(cur.getString(0));
                va.setValue(cur.getString(1));
                // taskID is selected as column 3 but is not copied into the entity.
                va.setType(cur.getString(2));
                dataList.add(va);
            }
        }
        cur.close();
        db.close();
        return dataList;
    }

    /**
     * 保存任务列表
     *
     * @param arrlist
     */
    @SuppressWarnings("ResultOfMethodCallIgnored")
    public void SaveTask(ArrayList<TaskEntity> arrlist, Context activity) {
        SQLiteDatabase db = activity.openOrCreateDatabase("TaskDB", Context.MODE_PRIVATE, null);
        try {
            // Without IF NOT EXISTS this throws on every call after the first; the error is logged
            // at info level and ignored.
            db.execSQL("Create Table Task (id Integer PRIMARY KEY," + "Name nvarchar(100),Content text,"
                    + "Explain nvarchar(100),img nvarchar(100),CallKey nvarchar(100),Type nvarchar(100))");
        } catch (Exception e) {
            Log.i("error", e.getMessage());
        }
        try {
            String sql = "delete from task where callkey=?";
            // Only rows sharing the first entry's lowercased call key are removed. An empty list
            // throws here; the error is caught, and the loop below then inserts nothing.
            db.execSQL(sql, new Object[]{String.valueOf(arrlist.get(0).getCallKey()).toLowerCase()});
        } catch (Exception e) {
            Log.i("error", e.getMessage());
        }
        for (int i = 0; i < arrlist.size(); i++) {
            try {
                TaskEntity va = arrlist.get(i);
                ContentValues ctv = new ContentValues();
                // ID is the table's own primary key, so an ID already stored under another call
                // key makes insert return -1 and that entity is not saved.
                ctv.put("ID", va.getID());
                ctv.put("Name", va.getName());
                ctv.put("Content", va.getContent());
                ctv.put("Explain", va.getExplain());
                ctv.put("Img", va.getImg());
                // Call keys are stored in lower case, and getTask compares them exactly, so it
                // must be passed the lowercased key to find these rows.
                ctv.put("CallKey", va.getCallKey().toLowerCase());
                ctv.put("Type", va.getType());
                db.insert("Task", null, ctv);
            } catch (Exception e) {
                Log.e("error", e.getMessage());
            }
        }
        db.close();
    }

    /**
     * 根据ID删除任务
     *
     * @param taskID
     */
    @SuppressWarnings("ResultOfMethodCallIgnored")
    public void deleteTask(int taskID, Context activity) {
        SQLiteDatabase db = activity.openOrCreateDatabase("TaskDB", Context.MODE_PRIVATE, null);
        // Separate try blocks let the Task row be deleted even when TaskRecord does not exist yet.
        try {
            String sql = "delete from TaskRecord where taskID=" + taskID;
            db.execSQL(sql);
        } catch (Exception e) {
        }
        try {
            String sql = "delete from Task where ID=" + taskID;
            db.execSQL(sql);
        } catch (Exception e) {
        }
        db.close();
    }

    /**
     * 根据代码获取任务
     *
     * @param callKey
     */
    public ArrayList<TaskEntity> getTask(Context context, String callKey) {
        SQLiteDatabase db = context.openOrCreateDatabase("TaskDB", Context.MODE_PRIVATE, null);
        ArrayList<TaskEntity> taskList = new ArrayList<TaskEntity>();
        String sql = "select ID,name,Content,Explain,Img,CallKey,Type from Task where CallKey=?";
        Cursor cur = null;
        try {
            // String.valueOf turns a null key into the text "null", which matches only a row
            // stored with that text.
            cur = db.rawQuery(sql, new String[]{String.valueOf(callKey)});
        } catch (Exception e) {
            db.close();
            return taskList;
        }
        if (cur.moveToFirst()) {
            for (int i = 0; i < cur.getCount(); i++) {
                cur.moveToPosition(i);
                TaskEntity te = new TaskEntity();
                te.setID(cur.getInt(0));
                te.setName(cur.getString(1));
                te.setContent(cur.getString(2));
                te.setExplain(cur.getString(3));
                te.setImg(cur.getString(4));
                te.setCallKey(cur.getString(5));
                // The type column is a string and goes through setTypeString.
                te.setTypeString(cur.getString(6));
                taskList.add(te);
            }
        }
        cur.close();
        db.close();
        return taskList;
    }
    // 产品 begin

    @SuppressWarnings("ResultOfMethodCallIgnored")
    public void CreateProductReport(Context context) {
        SQLiteDatabase db = context.openOrCreateDatabase("TaskDB", Context.MODE_PRIVATE, null);
        try {
            // Dropping first wipes every counted row; SaveProduct calls this each time the product
            // list is refreshed.
            String sql = "DROP TABLE IF EXISTS ProductReport";
            db.execSQL(sql);
            sql = "Create Table ProductReport (id Integer PRIMARY KEY AUTOINCREMENT,"
                    + "ActivityID Integer,ProductID Integer,ClientID Integer,Code nvarchar(100),Name nvarchar(100),CategoryName nvarchar(100),"
                    + "Price float,SalesPrice float,SalesAmount Integer,UniqueKey nvarchar(100),DistributeID Integer,UniqueKeyDigit Integer,"
                    + "PriceMax float,PriceMin float,Storage int)";
            db.execSQL(sql);

        } catch (Exception e) {
            Log.i("error", e.getMessage());
        }
        db.close();
    }

    /**
     * 获取产品盘点的数据
     */
    public ArrayList<ProductEntity> GetProductReport(Context context) {
        SQLiteDatabase db = context.openOrCreateDatabase("TaskDB", Context.MODE_PRIVATE, null);
        ArrayList<ProductEntity> productList = new ArrayList<ProductEntity>();
        // AUTOINCREMENT IDs rise with each insert, so ordering by ID returns rows in the order
        // they were added. Price is selected last, at index 15, though it is declared earlier in
        // the table.
        String sql = "select ID,ActivityID,ProductID,ClientID,Code,Name,CategoryName,SalesPrice,SalesAmount,UniqueKey,DistributeID,UniqueKeyDigit,PriceMax,PriceMin,Storage,Price from ProductReport order by ID";

        Cursor cur = null;
        try {
            cur = db.rawQuery(sql, null);
        } catch (Exception e) {
            db.close();
            return productList;
        }
        if (cur.moveToFirst()) {
            for (int i = 0; i < cur.getCount(); i++) {
                cur.moveToPosition(i);
                ProductEntity pe = new ProductEntity();
                pe.setID(cur.getInt(0));
                pe.setActivityID(cur.getInt(1));
                pe.setProductID(cur.getInt(2));
                pe.setClientID(cur.getInt(3));
                pe.setCode(cur.getString(4));
                pe.setName(cur.getString(5));
                pe.setCategoryName(cur.getString(6));
                pe.setSalesPrice(cur.getFloat(7));
                pe.setSalesAmount(cur.getInt(8));
                pe.setUniqueKey(cur.getString(9));
                pe.setDistributeID(cur.getInt(10));
                pe.setUniqueKeyDigit(cur.getInt(11));
                pe.setPriceMax(cur.getFloat(12));
                pe.setPriceMin(cur.getFloat(13));
                pe.setStorage(cur.getInt(14));
                pe.setPrice(cur.getFloat(15));
                productList.add(pe);
            }
        }
        cur.close();
        db.close();
        return productList;
    }

    /**
     * With add set, a new row with a fresh ID is inserted; otherwise the row whose ID equals
     * pe.getID() is overwritten, so pe should come from GetProductReport. Unlike SaveProduct, this
     * also writes Storage.
     */
    public void SaveProductReport(ProductEntity pe, Context activity, boolean add) {
        SQLiteDatabase db = activity.openOrCreateDatabase("TaskDB", Context.MODE_PRIVATE, null);
        ContentValues ctv = new ContentValues();
        ctv.put("ActivityID", pe.getActivityID());
        ctv.put("ProductID", pe.getProductID());
        ctv.put("ClientID", pe.getClientID());
        ctv.put("Code", pe.getCode());
        ctv.put("Name", pe.getName());
        ctv.put("CategoryName", pe.getCategoryName());
        ctv.put("Price", pe.getPrice());
        ctv.put("SalesPrice", pe.getSalesPrice());
        ctv.put("SalesAmount", pe.getSalesAmount());
        ctv.put("UniqueKey", pe.getUniqueKey());
        ctv.put("DistributeID", pe.getDistributeID());
        ctv.put("UniqueKeyDigit", pe.getUniqueKeyDigit());
        ctv.put("PriceMax", pe.getPriceMax());
        ctv.put("PriceMin", pe.getPriceMin());
        ctv.put("Storage", pe.getStorage());
        // update on an ID with no row changes nothing and raises no error.
        if (add) {
            db.insert("ProductReport", null, ctv);
        } else {
            String where = " ID=?";
            String[] whereValue = {String.valueOf(pe.getID())};
            db.update("ProductReport", ctv, where, whereValue);
        }
        db.close();
    }

    /**
     * 保存本地存储的产品数据
     */
    public void SaveProduct(ArrayList<ProductEntity> arrlist, Context activity) {
        SQLiteDatabase db = activity.openOrCreateDatabase("TaskDB", Context.MODE_PRIVATE, null);
        try {
            String sql;
            // The Product table is dropped and rebuilt, so it always holds exactly the list passed
            // in.
            sql = "DROP TABLE IF EXISTS Product";
            db.execSQL(sql);
            sql = "Create Table Product (id Integer PRIMARY KEY AUTOINCREMENT,"
                    + "ActivityID Integer,ProductID Integer,ClientID Integer,Code nvarchar(100),Name nvarchar(100),CategoryName nvarchar(100),"
                    + "Price float,SalesPrice float,SalesAmount Integer,UniqueKey nvarchar(100),DistributeID Integer,UniqueKeyDigit integer,"
                    + "PriceMax float,PriceMin float)";
            db.execSQL(sql);
        } catch (Exception e) {
            Log.i("error", e.getMessage());
        }

        // The report is reset together with the product list, so report rows never outlive the
        // products they were counted from.
        CreateProductReport(activity);
        for (int i = 0; i < arrlist.size(); i++) {
            try {
                ProductEntity pe = arrlist.get(i);
                ContentValues ctv = new ContentValues();
                ctv.put("ActivityID", pe.getActivityID());
                ctv.put("ProductID", pe.getProductID());
                ctv.put("ClientID", pe.getClientID());
                ctv.put("Code", pe.getCode());
                ctv.put("Name", pe.getName());
                ctv.put("CategoryName", pe.getCategoryName());
                ctv.put("Price", pe.getPrice());
                // Each product starts with a sale price equal to its list price and a quantity of
                // 1.
                ctv.put("SalesPrice", pe.getPrice());// 默认使用原始价格
                ctv.put("SalesAmount", 1);
                ctv.put("UniqueKey", pe.getUniqueKey());
                ctv.put("DistributeID", pe.getDistributeID());
                ctv.put("UniqueKeyDigit", pe.getUniqueKeyDigit());
                ctv.put("PriceMax", pe.getPriceMax());
                ctv.put("PriceMin", pe.getPriceMin());
                db.insert("Product", null, ctv);
            } catch (Exception e) {
                Log.e("error", e.getMessage());
            }
        }
        db.close();
        // Records which user's ID the local product data was saved under; commit writes it before
        // returning.
        SharedPreferences.Editor spe = activity.getSharedPreferences("DataStorage",
                Context.MODE_PRIVATE).edit();
        spe.putInt("ProductLocalData", UserLoginInfo.userinfo.getID());
        spe.commit();
    }

    /**
     * 按名称或代码关键字获取产品数据
     */
    public ArrayList<ProductEntity> GetProductList(Context context, String keywords) {
        SQLiteDatabase db = context.openOrCreateDatabase("TaskDB", Context.MODE_PRIVATE, null);
        ArrayList<ProductEntity> productList = new ArrayList<ProductEntity>();
        String sql = "select ID,ActivityID,ProductID,ClientID,Code,Name,CategoryName,SalesPrice,SalesAmount,UniqueKey,DistributeID,"
                + "UniqueKeyDigit,PriceMax,PriceMin,Price from Product where name like ? or code like ?";
        // Example: "tea" becomes "%tea%", matching any name or code containing it; SQLite LIKE
        // ignores case for ASCII letters, and an empty keyword matches every row.
        String pattern = "%" + keywords + "%";
        Cursor cur = null;
        try {
            cur = db.rawQuery(sql, new String[]{pattern, pattern});
        } catch (Exception e) {
            db.close();
            return productList;
        }

        if (cur.moveToFirst()) {
            for (int i = 0; i < cur.getCount(); i++) {
                cur.moveToPosition(i);
                ProductEntity pe = new ProductEntity();
                pe.setID(cur.getInt(0));
                pe.setActivityID(cur.getInt(1));
                pe.setProductID(cur.getInt(2));
                pe.setClientID(cur.getInt(3));
                pe.setCode(cur.getString(4));
                pe.setName(cur.getString(5));
                pe.setCategoryName(cur.getString(6));
                pe.setSalesPrice(cur.getFloat(7));
                pe.setSalesAmount(cur.getInt(8));
                pe.setUniqueKey(cur.getString(9));
                pe.setDistributeID(cur.getInt(10));
                pe.setUniqueKeyDigit(cur.getInt(11));
                pe.setPriceMax(cur.getFloat(12));
                pe.setPriceMin(cur.getFloat(13));
                // The Product table has no Storage column, so storage is left at the entity's
                // default.
                pe.setPrice(cur.getFloat(14));
                productList.add(pe);
            }
        }
        cur.close();
        db.close();
        return productList;
    }

    /**
     * 删除产品盘点数据
     */
    public int DeleteProductReport(int ID, Context context) {
        SQLiteDatabase db = context.openOrCreateDatabase("TaskDB", Context.MODE_PRIVATE, null);
        try {
            // An ID with no matching row deletes nothing without an error.
            String sql = "DELETE From ProductReport where ID=" + ID;
            db.execSQL(sql);
        } catch (Exception e) {
            Log.i("error", e.getMessage());
        }
        db.close();
        // Always returns 1, whether or not a row was deleted or the statement failed.
        return 1;
    }
// 产品 end

}
