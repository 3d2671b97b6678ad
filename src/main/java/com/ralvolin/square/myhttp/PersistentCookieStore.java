/*
 * Keeps the forum's cookies as one Cookie header string in its own preferences file. addCookie
 * merges a new header into the stored one by cookie name, and getCookie returns the stored string
 * for requests.
 */
package com.ralvolin.square.myhttp;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The forum's cookies, kept across runs: a Cookie header in, the merged header out.
 */
public class PersistentCookieStore {
    private final SharedPreferences prefs;

    public PersistentCookieStore(Context context) {
        prefs = context.getSharedPreferences("CookiePrefsFile", Context.MODE_PRIVATE);
    }

    public void addCookie(String cookieHeader) {
        if (cookieHeader == null) return;
        // Stored cookies come first, and a repeated name keeps its place with the new value:
        // "a=1;b=2" plus "b=3;c=4" gives "a=1;b=3;c=4".
        Map<String, String> cookies = parse(getCookie());
        cookies.putAll(parse(cookieHeader));
        StringBuilder merged = new StringBuilder();
        for (Map.Entry<String, String> cookie : cookies.entrySet()) {
            if (merged.length() > 0) merged.append(";");
            merged.append(cookie.getKey()).append("=").append(cookie.getValue());
        }
        // apply updates the in-memory preferences at once and writes to disk in the background.
        prefs.edit().putString("cookie", merged.toString()).apply();
    }

    /** The stored cookies as one header, "" when there are none. */
    public String getCookie() {
        return prefs.getString("cookie", "");
    }

    private static Map<String, String> parse(String header) {
        Map<String, String> cookies = new LinkedHashMap<>();
        for (String part : header.split(";")) {
            int eq = part.indexOf('=');
            // Only the first = splits, so values may contain =; parts with no name or no = are
            // dropped, and "" yields no cookies.
            if (eq > 0) cookies.put(part.substring(0, eq).trim(), part.substring(eq + 1).trim());
        }
        return cookies;
    }
}
