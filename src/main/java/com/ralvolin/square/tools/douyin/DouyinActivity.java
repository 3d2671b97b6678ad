/*
 * Reads pasted text, takes the first http or https link in it, checks its host and sends the link
 * to a parsing service through HttpUtil. The JSON reply fills the result text and enables the open
 * button. videoUrl is written only on a successful reply and read only by the open button. The
 * button is disabled at creation and before each request, and enabled only after videoUrl is set,
 * so it is never clickable with no address.
 */
package com.ralvolin.square.tools.douyin;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvolin.square.R;
import com.ralvolin.square.activity.BaseActivity;
import com.ralvolin.square.myhttp.HttpUtil;
import com.ralvolin.square.myhttp.ResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Takes a shared video link, asks the video service for it and shows the address without the watermark. */
public class DouyinActivity extends BaseActivity {
    /**
     * The match runs from the scheme to the first whitespace, so in share text that surrounds a
     * link with other words only the link itself is taken.
     */
    private static final Pattern LINK = Pattern.compile("https?://\\S+");
    private EditText input;
    private TextView result;
    private Button open;
    private String videoUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_douyin);
        initToolBar(true, "视频去水印");
        input = findViewById(R.id.link_input);
        result = findViewById(R.id.parse_result);
        open = findViewById(R.id.open_video);
        // Stays disabled until a reply supplies videoUrl, because before that the click would have
        // no address to open.
        open.setEnabled(false);
        open.setOnClickListener(v -> startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(videoUrl))));
        findViewById(R.id.parse_btn).setOnClickListener(v -> parse());
    }

    private void parse() {
        String text = input.getText().toString().trim();
        if (text.isEmpty()) {
            Toast.makeText(this, "请先粘贴视频的分享链接", Toast.LENGTH_SHORT).show();
            return;
        }
        Matcher link = LINK.matcher(text);
        // The request below reuses link.group(), which needs this find() to have succeeded; a
        // failed find gives a null host, and the check below returns before the request.
        String host = link.find() ? Uri.parse(link.group()).getHost() : null;
        // Accepts the exact domain or any subdomain of it. endsWith includes the leading dot, so a
        // host that only ends in the same letters does not pass.
        if (host == null || !(host.equals("douyin.com") || host.endsWith(".douyin.com"))) {
            Toast.makeText(this, "没有找到抖音的分享链接", Toast.LENGTH_SHORT).show();
            return;
        }
        // Disabled again so the previous video can't be opened while a new request is running.
        open.setEnabled(false);
        result.setText("解析中...");
        // The link is percent-encoded so that its own query characters stay inside the url
        // parameter.
        HttpUtil.get("https://www.api.example/douyin.php?url=" + Uri.encode(link.group()), new ResponseHandler() {
            @Override
            public void onSuccess(byte[] response) {
                try {
                    JSONObject json = new JSONObject(new String(response));
                    // Any code other than 200 shows the service's msg text and leaves the button
                    // disabled.
                    if (json.getInt("code") != 200) {
                        result.setText(json.getString("msg"));
                        return;
                    }
                    videoUrl = json.getString("video");
                    result.setText(json.getString("title") + "\n无水印地址：" + videoUrl);
                    open.setEnabled(true);
                } catch (JSONException e) {
                    result.setText("解析失败");
                }
            }

            @Override
            public void onFailure(Throwable error) {
                result.setText("网络错误，请稍后再试");
            }
        });
    }
}
