/*
 * Keeps banner entries (id, name, url, yxbz) in the SQLite table banner_url, keyed by id.
 * insertURL adds rows, updateUrlDataById changes name and url, and deleteUrlDataById removes rows.
 * The two query methods return raw Cursors ordered by id, and the caller must close them. No
 * method here closes the database it opens.
 */
package com.ralvolin.square.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseBanner extends SQLiteOpenHelper {

    public DatabaseBanner(Context context) {
        super(context, "banner_url", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String createDataTable = "create table if not exists banner_url("
                + "id varchar primary key, "
                + "name varchar, url varchar, yxbz varchar ) ";
        db.execSQL(createDataTable);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }

    /**
     * A duplicate id breaks the primary key. insert then returns -1, which is dropped, so the
     * stored row stays as it was.
     */
    public void insertURL(String id, String name, String url, String yxbz) {

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("name", name);
        values.put("url", url);
        values.put("yxbz", yxbz);
        db.insert("banner_url", null, values);
    }

    public Cursor queryUrlData() {
        SQLiteDatabase db = this.getWritableDatabase();
        return db.query("banner_url", null, null, null, null, null, "id");
    }

    /**
     * Because id is the primary key, the cursor holds at most one row.
     */
    public Cursor queryUrlDataById(String id) {
        SQLiteDatabase db = this.getWritableDatabase();
        String[] selectionArgs = new String[]{id};
        return db.query("banner_url", null, "id = ?", selectionArgs, null, null, "id");
    }

    /**
     * Changes only name and url and leaves yxbz untouched. Returns the number of rows changed: 0
     * when no row has this id, otherwise 1.
     */
    public int updateUrlDataById(String id, String name, String url) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("url", url);
        return db.update("banner_url", values, "id = ?", new String[]{id});
    }

    public void deleteUrlDataById(String id) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("banner_url", "id = ?", new String[]{id});
    }
}
