/*
 * Fills BaseAdapter's data rows from a list of articles. Each row shows a title and post time;
 * read rows have their title in the secondary text colour, the rest in the row's own titleColor.
 * Tapping a row marks it read in memory, redraws it, and opens its titleUrl in WebActivity under
 * the current screen's title.
 */
package com.ralvolin.square.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvolin.square.R;
import com.ralvolin.square.model.ArticleListData;
import com.ralvolin.square.tools.WebActivity;

import java.util.List;

/**
 * The hot list: a title in its colour and a time each row; a tap opens the link in the web screen.
 */
public class HotListAdapter extends BaseAdapter {
    private final Activity activity;
    /**
     * The caller's own list object, so changes the caller makes show once the caller notifies the
     * adapter.
     */
    private final List<ArticleListData> dataSet;
    private final int type;

    public HotListAdapter(Activity activity, List<ArticleListData> dataSet, int type) {
        this.activity = activity;
        this.dataSet = dataSet;
        this.type = type;
    }

    @Override
    protected int getDataCount() {
        return dataSet.size();
    }

    @Override
    protected int getItemType(int position) {
        // Every row gets the type given at construction; it must not be -1, the footer's type.
        return type;
    }

    @Override
    protected BaseViewHolder getItemViewHolder(ViewGroup parent, int viewType) {
        return new HotViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_hot_list, parent, false));
    }

    private class HotViewHolder extends BaseViewHolder {
        private final TextView title;
        private final TextView time;

        HotViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.article_title);
            time = itemView.findViewById(R.id.post_time);
            itemView.findViewById(R.id.main_item_btn_item).setOnClickListener(v -> onBtnItemClick());
        }

        @Override
        void setData(int position) {
            ArticleListData data = dataSet.get(position);
            title.setText(data.title);
            // titleColor is used as a colour value, not a resource id.
            title.setTextColor(data.isRead ? ContextCompat.getColor(activity, R.color.text_color_sec) : data.titleColor);
            time.setText(data.postTime);
        }

        void onBtnItemClick() {
            // A holder can be tapped while its row is being removed or changed, when it has no
            // position; the tap is then ignored.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            ArticleListData data = dataSet.get(getAdapterPosition());
            if (!data.isRead) {
                // Only the in-memory flag changes here; the row is redrawn so its title takes the
                // read colour at once.
                data.isRead = true;
                notifyItemChanged(getAdapterPosition());
            }
            Intent intent = new Intent(activity, WebActivity.class);
            intent.putExtra("url", data.titleUrl);
            // A screen with no title gives an empty toolbar name instead of null.
            intent.putExtra("toolBarName", activity.getTitle() == null ? "" : activity.getTitle().toString());
            activity.startActivity(intent);
        }
    }
}
