/*
 * Stores text values under string ids in the single table editor. insertEditorText adds a row,
 * queryEditorText returns every row unordered as a Cursor the caller must close, and
 * deleteEditorText removes a row by id.
 */
package com.ralvolin.square.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class EditorHelper extends SQLiteOpenHelper {

    public EditorHelper(Context context) {
        super(context, "editor", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String createDataTable = "create table if not exists editor("
                + "id varchar primary key, "
                + "value varchar ) ";
        db.execSQL(createDataTable);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }

    /**
     * Arguments come value first, then id. A repeated id fails the primary key, and insert returns
     * -1, which is ignored.
     */
    public void insertEditorText(String value, String id) {

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("value", value);
        db.insert("editor", null, values);
    }

    public Cursor queryEditorText() {
        SQLiteDatabase db = this.getWritableDatabase();
        return db.query("editor", null, null, null, null, null, null);
    }

    public void deleteEditorText(String id) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("editor", "id = ?", new String[]{id});
    }
}
