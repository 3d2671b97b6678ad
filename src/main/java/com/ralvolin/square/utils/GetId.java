package com.ralvolin.square.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GetId {
    private static final Pattern NUMBER = Pattern.compile("\\d+");

    /** The first whole number in the text, 0 when there is none. */
    public static int getNumber(String text) {
        Matcher m = NUMBER.matcher(text);
        return m.find() ? Integer.parseInt(m.group()) : 0;
    }

    /** The digits that follow key in html, such as the uid of "uid=", or "" when key is absent. */
    public static String getLoginId(String key, String html) {
        int start = html.indexOf(key);
        if (start < 0) return "";
        Matcher m = NUMBER.matcher(html.substring(start + key.length()));
        return m.lookingAt() ? m.group() : "";
    }
}
