/*
 * Asks for more data as a downward scroll nears the list's end, reading positions from the linear
 * layout manager it was given.
 */
package com.ralvolin.square.listener;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Calls onLoadMore when a downward scroll shows one of the last limit items.
 */
public class LoadMoreListener extends RecyclerView.OnScrollListener {
    private final LinearLayoutManager layoutManager;
    private final OnLoadMoreListener listener;
    private final int limit;

    public LoadMoreListener(LinearLayoutManager layoutManager, OnLoadMoreListener listener, int limit) {
        this.layoutManager = layoutManager;
        this.listener = listener;
        this.limit = limit;
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        // With limit 3 and 20 items it fires once the last visible position is 17 or more; upward
        // scrolls never fire, but every downward scroll event in range does, even while a load
        // runs.
        if (dy > 0 && layoutManager.findLastVisibleItemPosition() >= layoutManager.getItemCount() - limit) {
            listener.onLoadMore();
        }
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }
}
