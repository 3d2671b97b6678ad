/*
 * Shows a fixed about page: the shared text layout, a toolbar with a back button and this title,
 * and one hard-coded body string set once at creation.
 */
package com.ralvolin.square;

import android.os.Bundle;
import android.widget.TextView;

import com.ralvolin.square.activity.BaseActivity;

/** 关于我们: the page about the app. */
public class AboutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_page);
        initToolBar(true, "关于我们");
        ((TextView) findViewById(R.id.page_text)).setText("方格社区是一款聚合工具箱：森林之声、视频压制、视频去水印等小工具，以及社区的热榜与帖子。\n\n版本 1.0\n联系开发者：更多 → 联系我");
    }
}
