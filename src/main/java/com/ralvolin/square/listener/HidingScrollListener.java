/*
 * Tracks net vertical scroll, clamped to plus or minus the toolbar height, and fires each callback
 * once per change between shown and hidden.
 */
package com.ralvolin.square.listener;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Calls onHide once a downward scroll passes the toolbar's height, and onShow on the way back.
 */
public abstract class HidingScrollListener extends RecyclerView.OnScrollListener {
    private final int toolbarHeight;
    private int scrolled = 0;
    private boolean visible = true;

    public HidingScrollListener(int toolbarHeight) {
        this.toolbarHeight = toolbarHeight;
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        // The count is not reset on a switch. With height 100: scrolling down 60 then 50 clamps to
        // 100 and hides; showing again then needs 200 upward to reach -100.
        scrolled = Math.max(-toolbarHeight, Math.min(toolbarHeight, scrolled + dy));
        if (visible && scrolled >= toolbarHeight) {
            visible = false;
            onHide();
        } else if (!visible && scrolled <= -toolbarHeight) {
            visible = true;
            onShow();
        }
    }

    public abstract void onHide();

    public abstract void onShow();
}
