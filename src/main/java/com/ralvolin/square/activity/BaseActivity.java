/*
 * Base for the app's screens: sets up the shared toolbar when the layout includes it, keeps the
 * toolbar's title in step with the activity title, and gates actions behind a login check that
 * offers a login dialog.
 */
package com.ralvolin.square.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ralvolin.square.App;
import com.ralvolin.square.R;

/**
 * The screens' base: the shared toolbar (layout toolbar) and the login check.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Does nothing when the layout has no toolbar; with showBack the logo acts as a back button
     * that finishes the screen, otherwise the logo is hidden.
     */
    protected void initToolBar(boolean showBack, String title) {
        View toolbar = findViewById(R.id.myToolBar);
        if (toolbar != null) {
            setTitle(title);
            if (showBack) {
                findViewById(R.id.logo).setOnClickListener(v -> finish());
            } else {
                findViewById(R.id.logo).setVisibility(View.GONE);
            }
        }
    }

    /** The title shows in the toolbar too. */
    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // Without a toolbar in the layout only the activity's own title changes.
        View toolbar = findViewById(R.id.myToolBar);
        if (toolbar != null) {
            ((TextView) toolbar.findViewById(R.id.title)).setText(title);
        }
    }

    /** Shows the toolbar's menu button with the icon, and returns it (id R.id.menu). */
    protected View addToolbarMenu(int drawableRes) {
        // Needs an ImageView with id menu in the layout; the returned view is that same button,
        // ready for a click listener.
        ImageView menu = findViewById(R.id.menu);
        menu.setImageResource(drawableRes);
        menu.setVisibility(View.VISIBLE);
        return menu;
    }

    public boolean isLogin() {
        // Returns false and shows the login dialog as a side effect, so callers only need to
        // return on false.
        if (!App.isLogin(this)) {
            showLoginDialog();
            return false;
        }
        return true;
    }

    public void showLoginDialog() {
        // The login screen opens for a result with request code 210; cancelling or tapping outside
        // just closes the dialog.
        new AlertDialog.Builder(this)
                .setTitle("需要登录")
                .setMessage("您还没有登录，要去登录吗？")
                .setPositiveButton("登录", (dialog, which) -> startActivityForResult(new Intent(this, WxLoginActivity.class), 210))
                .setNegativeButton("取消", null)
                .setCancelable(true)
                .create()
                .show();
    }
}
