/*
 * Holds one public string per named page type, such as forum_viewthread; the class only stores
 * these values and applies none of them.
 */
package com.ralvolin.square.api.entity;

public class Setting_rewriterule {
    public String portal_topic;
    public String plugin;
    public String group_group;
    public String forum_archiver;
    public String portal_article;
    public String forum_forumdisplay;
    public String home_blog;
    public String forum_viewthread;
    public String home_space;
}
