/*
 * Holds a group's id and title as public strings.
 */
package com.ralvolin.square.api.entity;

/**
 * 
 * 用户信息
 * 
 *
 */
public class Group {
    public String groupid;
    public String grouptitle;
}
