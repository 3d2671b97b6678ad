/*
 * Public-field holder for one forum, where every value, counts included, is kept as a String.
 */
package com.ralvolin.square.api.entity;

public class Forum {
    public String password;
    public String threads;
    public String icon;
    public String name;
    public String rules;
    public String autoclose;
    public String fup;
    public String posts;
    public String fid;
}
