/*
 * Base for lists that end in a single footer row showing load state. Subclasses supply the data
 * rows through getDataCount, getItemType and getItemViewHolder, and the footer always sits at
 * position getDataCount(), so the item count is one more than the data. changeLoadMoreState and
 * setLoadFailedText change what the footer shows; every holder fills itself through setData when
 * bound.
 */
package com.ralvolin.square.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvolin.square.R;

/**
 * A list with a load-more footer after the data rows: 1 loading, 2 failed with its text, 3 no
 * more. With the placeholder enabled, the footer fills an empty list.
 */
public abstract class BaseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Subclasses' row types must differ from -1, or their rows would be built as footers.
     */
    private static final int TYPE_LOAD_MORE = -1;
    /**
     * Starts at 1, so a new list shows the spinner until a caller changes the state.
     */
    private int loadState = 1;
    private String loadFailedText = "加载失败";
    private boolean enablePlaceHolder = true;

    protected abstract int getDataCount();

    protected abstract int getItemType(int position);

    protected abstract BaseViewHolder getItemViewHolder(ViewGroup parent, int viewType);

    public void changeLoadMoreState(int state) {
        loadState = state;
        // Only the footer is redrawn; with 5 data rows that is position 5.
        notifyItemChanged(getDataCount());
    }

    public void setLoadFailedText(String text) {
        // Takes effect on the next footer bind, so set it before changeLoadMoreState(2), as
        // SearchActivity does.
        loadFailedText = text;
    }

    public void setEnablePlaceHolder(boolean enable) {
        enablePlaceHolder = enable;
    }

    @Override
    public int getItemCount() {
        return getDataCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with 3 data rows, positions 0 to 2 ask the subclass and position 3 is the
        // footer.
        return position == getDataCount() ? TYPE_LOAD_MORE : getItemType(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_LOAD_MORE) {
            return new LoadMoreViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_load_more, parent, false));
        }
        return getItemViewHolder(parent, viewType);
    }

    /**
     * Every holder, the footer included, must be a BaseViewHolder, since binding casts to it and
     * calls setData.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((BaseViewHolder) holder).setData(position);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Only a grid layout manager set before the adapter is attached gets this; in a grid of
        // span 2 the footer takes both spans and each data row one.
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            GridLayoutManager grid = (GridLayoutManager) recyclerView.getLayoutManager();
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return position == getDataCount() ? grid.getSpanCount() : 1;
                }
            });
        }
    }

    public static class BaseViewHolder extends RecyclerView.ViewHolder {
        public BaseViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Does nothing by default; subclasses fill their views for the position here.
         */
        void setData(int position) {
        }
    }

    private class LoadMoreViewHolder extends BaseViewHolder {
        private final View progress;
        private final TextView text;

        LoadMoreViewHolder(View itemView) {
            super(itemView);
            progress = itemView.findViewById(R.id.load_more_progress);
            text = itemView.findViewById(R.id.load_more_text);
        }

        @Override
        void setData(int position) {
            // State 1 shows the spinner and loading text, 2 the failed text, and any other value
            // the no-more text without a spinner.
            progress.setVisibility(loadState == 1 ? View.VISIBLE : View.GONE);
            text.setText(loadState == 1 ? "加载中..." : loadState == 2 ? loadFailedText : "没有更多了");
            // With the placeholder on and no data the footer fills the list, so its state text
            // stands in for the empty list; otherwise it wraps its content.
            itemView.getLayoutParams().height = enablePlaceHolder && getDataCount() == 0
                    ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
        }
    }
}
