/*
 * Holds one cover's four strings, set once in the constructor and read through getters; there are
 * no setters, so a built instance never changes.
 */
package com.ralvolin.square.fengmian.bean;

/**
 * A cover from the cover list: id, name, image url and time.
 */
public class Aibot {
    private final String cid;
    private final String cname;
    private final String url;
    private final String time;

    public Aibot(String cid, String cname, String url, String time) {
        this.cid = cid;
        this.cname = cname;
        this.url = url;
        this.time = time;
    }

    public String getCid() {
        return cid;
    }

    public String getCname() {
        return cname;
    }

    public String getUrl() {
        return url;
    }

    public String getTime() {
        return time;
    }
}
