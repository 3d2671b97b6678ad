/*
 * Stores and reads long values in the app's default shared preferences. setLong writes
 * asynchronously with apply, and getLong returns defValue when the key is absent.
 */
package com.ralvolin.square.utils;

import android.content.Context;

import androidx.preference.PreferenceManager;

public class PreferenceUtils {
    public static void setLong(Context context, String key, long value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putLong(key, value).apply();
    }

    public static long getLong(Context context, String key, long defValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getLong(key, defValue);
    }
}
