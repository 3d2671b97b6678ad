package com.ralvolin.square.activity;

import android.app.Activity;
import android.content.Intent;

import com.ralvolin.square.tools.WebActivity;
import com.ralvolin.square.utils.UrlUtils;

/** A user's page of the forum in the web screen, under the user's name. */
public class UserDetailActivity extends WebActivity {

    public static void open(Activity activity, String name, String avatarUrl, String uid) {
        Intent intent = new Intent(activity, UserDetailActivity.class);
        intent.putExtra("url", UrlUtils.getUserHomeUrl(uid, true));
        intent.putExtra("toolBarName", name);
        activity.startActivity(intent);
    }
}
