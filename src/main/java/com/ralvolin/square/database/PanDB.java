/*
 * Stores rule records in the SQLite table pandb and maps them to Rule objects. insertPdb writes
 * one row inside a transaction. queryAllRules and queryRuleById read rows back through the shared
 * column constants, field by field. deleteRuleById removes a row by id. Each of these four methods
 * closes the database before returning. Insert and query failures are logged and swallowed, while
 * delete lets exceptions reach the caller.
 */
package com.ralvolin.square.database;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class PanDB extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "pandb";
    private static final String TABLE_NAME = "pandb";
    /**
     * Raising this value makes onUpgrade drop the table and all its rows, then rebuild it.
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * These column names are shared by onCreate, insertPdb and both query methods, so the schema
     * and the cursor reads stay in step. An existing database keeps its old columns until
     * onUpgrade rebuilds the table.
     */
    private static final String COL_ID = "id";
    private static final String COL_SITE = "site";
    private static final String COL_NAME = "name";
    private static final String COL_SOURL = "sourl";
    private static final String COL_CATEGORY = "category";
    private static final String COL_PRULE = "prule";
    private static final String COL_DRULE = "drule";
    private static final String COL_SORT = "sort";
    private static final String COL_NEXT = "next";

    public PanDB(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // 创建数据表
        String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "("
                + COL_ID + " TEXT PRIMARY KEY, "
                + COL_SITE + " TEXT, "
                + COL_NAME + " TEXT, "
                + COL_SOURL + " TEXT, "
                + COL_CATEGORY + " TEXT, "
                + COL_PRULE + " TEXT, "
                + COL_DRULE + " TEXT, "
                + COL_SORT + " INTEGER, "
                + COL_NEXT + " TEXT)";

        db.execSQL(CREATE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any rise in version, say from 1 to 2, drops pandb and calls onCreate again, so every
        // stored rule is lost rather than migrated.
        if (oldVersion < newVersion) {
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
            onCreate(db);
        }
    }

    /**
     * 在事务中插入一条规则，失败时只记录日志
     *
     * @param id       主键
     * @param site     站点
     * @param name     名称
     * @param sourl    搜索URL
     * @param category 分类
     * @param prule    解析规则
     * @param drule    规则
     * @param sort     排序字段
     * @param next     下一页规则
     */
    @SuppressLint("Range")
    public void insertPdb(String id, String site, String name, String sourl, String category,
                          String prule, String drule, int sort, String next) {
        // db starts as null so the finally block can tell whether getWritableDatabase succeeded
        // before it ends the transaction.
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
            db.beginTransaction();

            ContentValues cv = new ContentValues();
            cv.put(COL_ID, id);
            cv.put(COL_SITE, site);
            cv.put(COL_NAME, name);
            cv.put(COL_SOURL, sourl);
            cv.put(COL_CATEGORY, category);
            cv.put(COL_PRULE, prule);
            cv.put(COL_DRULE, drule);
            cv.put(COL_SORT, sort);
            cv.put(COL_NEXT, next);

            // insertOrThrow raises an SQLException on a duplicate id or another constraint
            // failure. The catch logs it and setTransactionSuccessful is skipped, so
            // endTransaction rolls the insert back and the caller sees no error.
            db.insertOrThrow(TABLE_NAME, null, cv); // 使用insertOrThrow防止静默插入失败
            db.setTransactionSuccessful(); // 标记事务成功
        } catch (Exception e) {
            Log.e("PanDB", "插入数据失败", e);
        } finally {
            if (db != null) {
                try {
                    // endTransaction must come before close, and it commits only if
                    // setTransactionSuccessful ran.
                    db.endTransaction();
                    db.close();
                } catch (Exception e) {
                    Log.e("PanDB", "关闭数据库失败", e);
                }
            }
        }
    }

    /**
     * 查询所有规则，按sort排序
     * 此方法不接收任何参数，返回一个包含所有规则的列表。
     */
    @SuppressLint("Range")
    public List<Rule> queryAllRules() {
        // The list is returned even on failure. Callers get an empty list, never null, when the
        // table is empty or the query throws. A failure partway through returns the rules read so
        // far.
        List<Rule> pandbList = new ArrayList<>();
        SQLiteDatabase db = null;
        Cursor cursor = null;

        try {
            db = this.getReadableDatabase();
            // A null column list selects every column, so each getColumnIndex below finds its
            // column. Ordering by sort returns rules in ascending sort order, so sorts 3, 1, 2
            // come back as 1, 2, 3.
            cursor = db.query(TABLE_NAME, null, null, null, null, null, COL_SORT);

            // moveToFirst is false for an empty result, which skips the loop. The do-while reads
            // the current row before advancing.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    Rule rule = new Rule();
                    rule.setId(cursor.getString(cursor.getColumnIndex(COL_ID)));
                    rule.setSite(cursor.getString(cursor.getColumnIndex(COL_SITE)));
                    rule.setName(cursor.getString(cursor.getColumnIndex(COL_NAME)));
                    rule.setSourl(cursor.getString(cursor.getColumnIndex(COL_SOURL)));
                    rule.setCategory(cursor.getString(cursor.getColumnIndex(COL_CATEGORY)));
                    rule.setPrule(cursor.getString(cursor.getColumnIndex(COL_PRULE)));
                    rule.setDrule(cursor.getString(cursor.getColumnIndex(COL_DRULE)));
                    rule.setSort(cursor.getInt(cursor.getColumnIndex(COL_SORT)));
                    rule.setNext(cursor.getString(cursor.getColumnIndex(COL_NEXT)));
                    pandbList.add(rule);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.e("PanDB", "查询数据失败", e);
        } finally {
            // The cursor is closed before the database, and both are closed on every path.
            if (cursor != null) cursor.close();
            if (db != null) db.close();
        }

        return pandbList;
    }

    // 根据ID获取
    @SuppressLint("Range")
    public Rule queryRuleById(String id) {
        // Stays null when no row matches or the query fails, so callers must check for null.
        Rule rule = null;
        SQLiteDatabase db = null;
        Cursor cursor = null;

        try {
            db = this.getReadableDatabase();
            String[] selectionArgs = new String[]{id};
            // id is the primary key, so at most one row matches and only the first is read.
            cursor = db.query(TABLE_NAME, null, COL_ID + " = ?", selectionArgs, null, null, null);

            if (cursor != null && cursor.moveToFirst()) {
                rule = new Rule();
                rule.setId(cursor.getString(cursor.getColumnIndex(COL_ID)));
                rule.setSite(cursor.getString(cursor.getColumnIndex(COL_SITE)));
                rule.setName(cursor.getString(cursor.getColumnIndex(COL_NAME)));
                rule.setSourl(cursor.getString(cursor.getColumnIndex(COL_SOURL)));
                rule.setCategory(cursor.getString(cursor.getColumnIndex(COL_CATEGORY)));
                rule.setPrule(cursor.getString(cursor.getColumnIndex(COL_PRULE)));
                rule.setDrule(cursor.getString(cursor.getColumnIndex(COL_DRULE)));
                rule.setSort(cursor.getInt(cursor.getColumnIndex(COL_SORT)));
                rule.setNext(cursor.getString(cursor.getColumnIndex(COL_NEXT)));
            }
        } catch (Exception e) {
            Log.e("PanDB", "根据ID查询数据失败", e);
        } finally {
            if (cursor != null) cursor.close();
            if (db != null) db.close();
        }

        return rule;
    }

    // 根据ID删除
    public int deleteRuleById(String id) {
        // There is no try block here, so exceptions from opening or deleting propagate to the
        // caller instead of being logged.
        SQLiteDatabase db = this.getWritableDatabase();
        // retCode is the number of rows removed: 1 when the id existed, 0 otherwise.
        int retCode = db.delete(TABLE_NAME, "id = ?", new String[]{id});
        db.close();
        return retCode;
    }

    /**
     * Plain holder for one pandb row, filled by queryAllRules and queryRuleById. Its fields are
     * public, so code can reach them without the getters and setters. sort is a primitive int and
     * defaults to 0 on a new Rule.
     */
    public static class Rule {
        public String id;
        public String site;
        public String name;
        public String sourl;
        public String category;
        public String prule;
        public String drule;
        public int sort;
        public String next;


        public String getId() {
            return id;
        }

        public String getSite() {
            return site;
        }

        public String getName() {
            return name;
        }

        public String getSourl() {
            return sourl;
        }

        public String getCategory() {
            return category;
        }

        public String getPrule() {
            return prule;
        }

        public String getDrule() {
            return drule;
        }

        public int getSort() {
            return sort;
        }

        public String getNext() {
            return next;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setSite(String site) {
            this.site = site;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setSourl(String sourl) {
            this.sourl = sourl;
        }

        public void setCategory(String category) {
            this.category = category;
        }

        public void setPrule(String prule) {
            this.prule = prule;
        }

        public void setDrule(String drule) {
            this.drule = drule;
        }

        public void setSort(int sort) {
            this.sort = sort;
        }

        public void setNext(String next) {
            this.next = next;
        }
    }
}
