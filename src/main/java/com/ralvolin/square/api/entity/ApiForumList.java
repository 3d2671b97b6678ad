/*
 * Public-field holder pairing a Forum with a list of ForumThreadlist entries; page and tpp are its
 * only int fields and read 0 when unset, while the rest are strings or nested objects.
 */
package com.ralvolin.square.api.entity;

import java.util.List;

public class ApiForumList {
    public int page;
    public List<String> sublist;
    public Group group;
    public String readaccess;
    public String member_uid;
    public Notice notice;
    public List<ForumThreadlist> forum_threadlist;
    public String groupid;
    public int tpp;
    public String auth;
    public String cookiepre;
    public String formhash;
    public Forum forum;
    public String member_username;
    public String ismoderator;
    public String saltkey;
}
