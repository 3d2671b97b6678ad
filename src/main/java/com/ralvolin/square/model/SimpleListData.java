/*
 * A read-only row of three strings; SearchActivity puts a thread's title in key, its author text
 * in value and its link in extradata.
 */
package com.ralvolin.square.model;

public class SimpleListData {
    private final String key;
    private final String value;
    private final String extradata;

    public SimpleListData(String key, String value, String extradata) {
        this.key = key;
        this.value = value;
        this.extradata = extradata;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public String getExtradata() {
        return extradata;
    }
}
