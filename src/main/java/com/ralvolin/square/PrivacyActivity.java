/*
 * Shows the privacy agreement as a fixed text page: the shared text layout, a toolbar with a back
 * button and this title, and one hard-coded body string set once when the screen is created.
 */
package com.ralvolin.square;

import android.os.Bundle;
import android.widget.TextView;

import com.ralvolin.square.activity.BaseActivity;

/** 隐私协议: the privacy agreement's page. */
public class PrivacyActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_page);
        initToolBar(true, "隐私协议");
        ((TextView) findViewById(R.id.page_text)).setText("方格社区尊重并保护你的隐私。\n\n1. 视频压制只在你授权后读取手机中的视频，视频不会上传。\n2. 联系我只在你授权后把开发者邮箱写入剪切板。\n3. 登录社区时，登录状态只保存在本机。\n4. 我们不收集与功能无关的个人信息。");
    }
}
