/*
 * Keeps a one-table SQLite store named remind that the screens use as a set of one-time flags: a
 * row with a given id means that prompt was answered, and no row means it was not.
 */
package com.ralvolin.square.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class RemindbaseHelper extends SQLiteOpenHelper {

    public RemindbaseHelper(Context context) {
        super(context, "remind", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        //id表里的编号
        sqLiteDatabase.execSQL("create table if not exists remind" +
                "(id integer primary key, yxbz varchar ) ");
    }

    /**
     * SQLiteDatabase.insert returns -1 instead of throwing when the id already exists, so
     * inserting a flag twice keeps one row; the integer column stores a string id such as "1009"
     * as 1009.
     */
    public void insertRemindNum(String id, String yxbz) {

        SQLiteDatabase remindbaseHelper = getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        contentValues.put("id", id);
        contentValues.put("yxbz", yxbz);
        remindbaseHelper.insert("remind", null , contentValues);
    }

    public Cursor queryRemindNum() {
        return getWritableDatabase().query ("remind", null, null, null, null,
                null, "id" );
    }

    /**
     * The caller owns the returned cursor and must close it; a count of 0 means the flag is not
     * set.
     */
    public Cursor queryRemindNumById(String id) {
        return getWritableDatabase().query ("remind", null, "id = ?", new String[]{id}, null,
                null, "id" );
    }

    public void delRemindNumByIdById(String id) {
        getWritableDatabase().delete("remind","id = ?", new String[]{id});
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }
}
