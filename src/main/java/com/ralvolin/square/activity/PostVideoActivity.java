package com.ralvolin.square.activity;

import android.app.Activity;

/** A video thread of the forum in the web screen. */
public class PostVideoActivity extends PostActivity {

    public static void open(Activity activity, String url, String author) {
        open(activity, PostVideoActivity.class, url, author);
    }
}
