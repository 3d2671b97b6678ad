/*
 * Keeps pairs of id and wxid in the SQLite table wxapp, keyed by id. insertWxapp adds a pair, and
 * deleteWxappDataById removes one. The two query methods hand back Cursors ordered by id, which
 * the caller must close. No method changes a stored wxid.
 */
package com.ralvolin.square.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class WxappDBHelper extends SQLiteOpenHelper {

    public WxappDBHelper(Context context) {
        super(context, "wxapp", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String createDataTable = "create table if not exists wxapp("
                + "id varchar primary key, "
                + "wxid varchar ) ";
        db.execSQL(createDataTable);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }

    /**
     * A repeated id fails the primary key. insert returns -1, which is ignored, so the first wxid
     * stays.
     */
    public void insertWxapp(String id, String wxid) {

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("wxid", wxid);
        db.insert("wxapp", null, values);
    }

    public Cursor queryWxappData() {
        SQLiteDatabase db = this.getWritableDatabase();
        return db.query("wxapp", null, null, null, null, null, "id");
    }

    /**
     * id is the primary key, so the cursor holds either no row or one row.
     */
    public Cursor queryWxappDataById(String id) {
        SQLiteDatabase db = this.getWritableDatabase();
        String[] selectionArgs = new String[]{id};
        return db.query("wxapp", null, "id = ?", selectionArgs, null, null, "id");
    }

    public void deleteWxappDataById(String id) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("wxapp", "id = ?", new String[]{id});
    }
}
