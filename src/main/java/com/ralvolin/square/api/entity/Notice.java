/*
 * Holds four notice values as public strings, each null until assigned.
 */
package com.ralvolin.square.api.entity;

/**
 * 消息提示
 * 
 *
 */
public class Notice {
    public String newpush;
    public String newmypost;
    public String newpm;
    public String newprompt;
}
