/*
 * Public-field holder for one forum entry, with its counts stored as strings.
 */
package com.ralvolin.square.api.entity;

/**
 * 
 * 版块列表
 * 
 *
 */
public class Forumlist {
    public String fid;
    public String todayposts;
    public String name;
    public String posts;
    public String threads;
    public String icon;
}
