/*
 * Keeps the application context in a static field and reads the signed-in user from the
 * "kuwan_shp" preferences file. A user counts as signed in when a non-empty uid is stored there;
 * nothing here writes those keys.
 */
package com.ralvolin.square;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * The application. The signed-in user is what WxLoginActivity stored in "kuwan_shp".
 */
public class App extends Application {
    /**
     * Set in onCreate, so it stays null until the application has started; HttpUtil reads it to
     * open the cookie store.
     */
    public static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    private static SharedPreferences shp(Context context) {
        return context.getSharedPreferences("kuwan_shp", Context.MODE_PRIVATE);
    }

    public static String getUid(Context context) {
        return shp(context).getString("user_uid", "");
    }

    public static String getName(Context context) {
        return shp(context).getString("user_name", "");
    }

    public static boolean isLogin(Context context) {
        // A missing uid reads as "", so a user who never logged in gets false.
        return !TextUtils.isEmpty(getUid(context));
    }
}
