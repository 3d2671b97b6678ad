/*
 * Stores one row per opened thread url in a SQLite table, with the author and the time it was
 * opened. readHistory records a visit, and handReadHistoryList sets isRead on list rows whose
 * titleUrl has a row in the table.
 */
package com.ralvolin.square.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ralvolin.square.model.ArticleListData;

import java.util.List;

/**
 * The read history: the threads that were opened, by their url.
 */
public class MyDB extends SQLiteOpenHelper {

    public MyDB(Context context) {
        super(context, "mydb", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // url is the primary key, so each thread has at most one row.
        db.execSQL("create table if not exists read_history(url varchar primary key, author varchar, read_time integer)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void readHistory(String url, String author) {
        ContentValues values = new ContentValues();
        values.put("url", url);
        values.put("author", author);
        values.put("read_time", System.currentTimeMillis());
        // Replacing on conflict means opening the same url again overwrites its author and read
        // time instead of failing.
        getWritableDatabase().insertWithOnConflict("read_history", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** Marks the threads of the list that were read, and returns the list. */
    public List<ArticleListData> handReadHistoryList(List<ArticleListData> datas) {
        // The list is changed in place and the same object returned; each row costs one query, so
        // 20 rows make 20 lookups.
        SQLiteDatabase db = getReadableDatabase();
        for (ArticleListData data : datas) {
            try (Cursor cursor = db.query("read_history", null, "url = ?", new String[]{data.titleUrl}, null, null, null)) {
                data.isRead = cursor.getCount() > 0;
            }
        }
        return datas;
    }
}
