/*
 * A focusable full-screen popup with a translucent dark background. init must run before
 * showMoreWindow, because init supplies the content view, the size and the background. A click
 * anywhere on the empty content closes the window.
 */
package com.ralvolin.square.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

/** A dimmed window over the screen; a tap on it closes it. */
public class MoreWindow extends PopupWindow {
    private final Activity activity;

    public MoreWindow(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    public void init(View parent) {
        FrameLayout content = new FrameLayout(activity);
        // The content fills the whole window, so any tap on it dismisses it.
        content.setOnClickListener(v -> dismiss());
        setContentView(content);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Black at alpha 0x99 out of 0xff, which is roughly 60 percent opacity.
        setBackgroundDrawable(new ColorDrawable(0x99000000));
        setFocusable(true);
    }

    public void showMoreWindow(View anchor) {
        // Because the window is full height, BOTTOM gravity still covers the whole screen.
        showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }
}
