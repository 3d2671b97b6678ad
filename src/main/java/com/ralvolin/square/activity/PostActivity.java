package com.ralvolin.square.activity;

import android.app.Activity;
import android.content.Intent;

import com.ralvolin.square.database.MyDB;
import com.ralvolin.square.tools.WebActivity;
import com.ralvolin.square.utils.UrlUtils;

/** A thread of the forum in the web screen; opening it records it in the read history. */
public class PostActivity extends WebActivity {

    public static void open(Activity activity, String url, String author) {
        open(activity, PostActivity.class, url, author);
    }

    static void open(Activity activity, Class<? extends WebActivity> screen, String url, String author) {
        new MyDB(activity).readHistory(url, author);
        Intent intent = new Intent(activity, screen);
        intent.putExtra("url", url.startsWith("http") ? url : UrlUtils.BASE_URL + url);
        intent.putExtra("toolBarName", author);
        activity.startActivity(intent);
    }
}
