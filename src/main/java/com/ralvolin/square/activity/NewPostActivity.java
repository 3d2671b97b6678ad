/*
 * Composes a new thread in the forum whose fid came in the intent. A section menu fragment, hosted
 * in menu_container, is toggled by tapping the section label; setText shows a chosen section and
 * closes the menu. Sending checks the fields, then login, then posts the form with the stored form
 * hash, and a success closes the screen with RESULT_OK.
 */
package com.ralvolin.square.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvolin.square.R;
import com.ralvolin.square.fragment.TagsFragemnt;
import com.ralvolin.square.myhttp.HttpUtil;
import com.ralvolin.square.myhttp.ResponseHandler;
import com.ralvolin.square.utils.RuisUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * A new thread in forum "fid": subject, message, and the section chosen in TagsFragemnt's menu.
 */
public class NewPostActivity extends BaseActivity {
    private int fid;
    private TextView section;
    private EditText subject;
    private EditText message;
    private View menu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_post);
        // A missing extra gives fid 0, which still goes into the post URL.
        fid = getIntent().getIntExtra("fid", 0);
        initToolBar(true, getIntent().getStringExtra("title"));
        section = findViewById(R.id.post_section);
        subject = findViewById(R.id.post_subject);
        message = findViewById(R.id.post_message);
        menu = findViewById(R.id.menu_container);
        // On a restore the fragment manager brings the menu fragment back itself, so adding it
        // again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.menu_container, new TagsFragemnt()).commit();
        }
        section.setOnClickListener(v -> menu.setVisibility(menu.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE));
        findViewById(R.id.post_send).setOnClickListener(v -> send());
    }

    /** The section chosen in the menu. */
    public void setText(String text) {
        section.setText(text);
        closeDownMenu();
    }

    public void closeDownMenu() {
        menu.setVisibility(View.GONE);
    }

    private void send() {
        // Trimmed, so input of only spaces counts as empty.
        String title = subject.getText().toString().trim();
        String content = message.getText().toString().trim();
        if (title.isEmpty() || content.isEmpty()) {
            Toast.makeText(this, "标题和内容不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        // Checked after the empty check, so an incomplete form shows its toast without the login
        // dialog.
        if (!isLogin()) return;
        Map<String, String> params = new HashMap<>();
        // The form hash comes from the same "kuwan_shp" file as the login; when it is absent an
        // empty hash is sent.
        params.put("formhash", getSharedPreferences("kuwan_shp", Context.MODE_PRIVATE).getString("forum_hash", ""));
        params.put("subject", title);
        params.put("message", content);
        HttpUtil.post("forum.php?mod=post&action=newthread&fid=" + fid + "&topicsubmit=yes&mobile=2", params, new ResponseHandler() {
            @Override
            public void onSuccess(byte[] response) {
                // A non-null error text parsed from the page means the forum refused the post; the
                // screen stays open with the input kept.
                String error = RuisUtils.getErrorTextPC(new String(response));
                if (error != null) {
                    Toast.makeText(NewPostActivity.this, error, Toast.LENGTH_SHORT).show();
                    return;
                }
                Toast.makeText(NewPostActivity.this, "发帖成功", Toast.LENGTH_SHORT).show();
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFailure(Throwable error) {
                // Any failure, including the forum's login page, ends here with one generic toast.
                Toast.makeText(NewPostActivity.this, "发帖失败，请稍后再试", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
