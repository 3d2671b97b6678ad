/*
 * Public-field holder grouping forum, thread and post-list data with member and session strings;
 * ppp is its only int field and stays 0 when unset.
 */
package com.ralvolin.square.api.entity;

import java.util.List;

public class ApiPostList {
    public String auth;
    public String cookiepre;
    public String fid;
    public String formhash;
    public Setting_rewriterule setting_rewriterule;
    public Forum forum;
    public String member_uid;
    public String readaccess;
    public String groupid;
    public int ppp;
    public Thread thread;
    public List<String> setting_rewritestatus;
    public String member_username;
    public String forum_threadpay;
    public Notice notice;
    public String ismoderator;
    public String saltkey;
    /**
     * The list is null, not empty, until assigned, so readers need a null check before iterating.
     */
    public List<Postlist> postlist;
    public List<String> cache_custominfo_postno;
}
