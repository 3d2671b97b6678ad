/*
 * Public-field holder for one post's message, author and status data; first is its only int field
 * and reads 0 when unset.
 */
package com.ralvolin.square.api.entity;

public class Postlist {
    public String message;
    public String anonymous;
    public int first;
    public String attachment;
    public String dateline;
    public String avatar;
    public String author;
    public String status;
    public String thumbs_up_count;
    public String pid;
    public String orFollow;
    public String honor;
    public String authorid;
    public String followLink;
    public String tid;
}
