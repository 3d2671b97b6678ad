package com.ralvolin.square.bean;

/**
 * A tool on the home tab: its id, its name and the screen it belongs to.
 */
public class Collected {
    private final String cid;
    private final String cname;
    private final String activity;

    public Collected(String cid, String cname, String activity) {
        this.cid = cid;
        this.cname = cname;
        this.activity = activity;
    }

    public String getCid() {
        return cid;
    }

    public String getCname() {
        return cname;
    }
}
