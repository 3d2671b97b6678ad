/*
 * One row of a forum list, with public fields read and written directly; the constructor sets all
 * but tag, isRead and mobilePostType.
 */
package com.ralvolin.square.model;

import com.ralvolin.square.adapter.RankListAdapter;

/**
 * One row of a forum list. The String fields are never null.
 */
public class ArticleListData {
    public String type;
    public String title;
    public String cdate;
    public String titleUrl;
    public String author;
    public String authorUrl;
    public String thumbnail;
    public String postTime;
    public String viewCount;
    public String replayCount;
    /**
     * A colour value passed straight to setTextColor by HotListAdapter, not a resource id.
     */
    public int titleColor;
    public String intro;
    public String vip_exclusive;
    /**
     * Starts empty rather than null.
     */
    public String tag = "";
    /**
     * Set from the read history by MyDB.handReadHistoryList and by HotListAdapter when a row is
     * tapped.
     */
    public boolean isRead = false;
    /**
     * Null until set after construction.
     */
    public RankListAdapter.MobilePostType mobilePostType;

    public ArticleListData(String type, String title, String cdate, String titleUrl, String author,
                           String authorUrl, String thumbnail, String postTime, String viewCount,
                           String replayCount, int titleColor, String intro, String vip_exclusive) {
        this.type = type;
        this.title = title;
        this.cdate = cdate;
        this.titleUrl = titleUrl;
        this.author = author;
        this.authorUrl = authorUrl;
        this.thumbnail = thumbnail;
        this.postTime = postTime;
        this.viewCount = viewCount;
        this.replayCount = replayCount;
        this.titleColor = titleColor;
        this.intro = intro;
        this.vip_exclusive = vip_exclusive;
    }
}
