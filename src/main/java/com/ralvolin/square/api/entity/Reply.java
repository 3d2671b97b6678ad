/*
 * Public-field holder for one reply's author, avatar, post id and message.
 */
package com.ralvolin.square.api.entity;

public class Reply {
    public String avatar;
    public String authorid;
    public String author;
    public String pid;
    public String message;
}
