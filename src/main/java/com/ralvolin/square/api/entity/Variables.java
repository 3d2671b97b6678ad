/*
 * Public-field holder for member and session strings plus a Notice, the same set also found in
 * ApiForumIndex, ApiForumList and ApiPostList.
 */
package com.ralvolin.square.api.entity;

public class Variables {
    public String member_username;
    public String groupid;
    public String member_uid;
    public String cookiepre;
    public String saltkey;
    public String readaccess;
    public Notice notice;
    public String ismoderator;
    public String auth;
    public String formhash;
}
