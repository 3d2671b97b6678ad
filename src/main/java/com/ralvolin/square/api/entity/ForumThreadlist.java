/*
 * Public-field holder for one thread entry with its author, dates, counts and a nested Reply list;
 * displayorder is its only int field, and the rest are strings.
 */
package com.ralvolin.square.api.entity;

import java.util.List;

public class ForumThreadlist {
    public String dblastpost;
    public String readperm;
    public String attachment;
    public String views;
    public List<Reply> reply;
    public String replies;
    public String digest;
    public String dbdateline;
    public String authorid;
    public String dateline;
    public String recommend_add;
    public int displayorder;
    public String lastposter;
    public String recommend;
    public String avatar;
    public String lastpost;
    public String tid;
    public String author;
    public String subject;
}
