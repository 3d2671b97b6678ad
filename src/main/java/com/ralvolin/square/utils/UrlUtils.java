/*
 * Builds forum page and avatar addresses by appending query parameters to BASE_URL. uid and size
 * are inserted exactly as given, without encoding; getAvaterurlb is getAvatarUrl with the size
 * fixed to big.
 */
package com.ralvolin.square.utils;

public class UrlUtils {
    public static final String BASE_URL = "https://bbs.forum.example/";

    public static String getUserHomeUrl(String uid, boolean mobile) {
        return BASE_URL + "home.php?mod=space&uid=" + uid + (mobile ? "&mobile=2" : "");
    }

    public static String getAvatarUrl(String uid, String size) {
        return BASE_URL + "uc_server/avatar.php?uid=" + uid + "&size=" + size;
    }

    public static String getAvaterurlb(String uid) {
        return getAvatarUrl(uid, "big");
    }
}
