/*
 * Plain data holder with only public fields and no logic: nested objects for categories, forums,
 * group and notice, plus member and session values, all kept as strings.
 */
package com.ralvolin.square.api.entity;

import java.util.List;

/**
 * 
 * 论坛主类
 * 
 *
 */
public class ApiForumIndex {
    public List<Catlist> catlist;
    public List<Forumlist> forumlist;
    public Group group;
    public String groupid;
    public String ismoderator;
    public String member_credits;
    public String member_email;
    public String member_uid;
    public String member_username;
    public Notice notice;
    public String readaccess;
    public String saltkey;
    public String setting_bbclosed;
    public String auth;
    public String cookiepre;
    public String formhash;
}
