/*
 * Shows a static layout that on Lollipop and later is drawn under a transparent status bar, with a
 * back button that closes the screen.
 */
package com.ralvolin.square.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.ralvolin.square.R;

public class AdCooperateActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad_cooperate);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decor = getWindow().getDecorView();
            // LAYOUT_STABLE keeps the content insets fixed so the layout does not shift when
            // system bars change.
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.transparent));
        }
        findViewById(R.id.btn_back).setOnClickListener(view -> finish());
    }

}
