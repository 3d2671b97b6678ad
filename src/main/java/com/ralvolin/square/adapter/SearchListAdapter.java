/*
 * Lists search results as an HTML-rendered key and an optional plain value, all with one view
 * type. A tap goes to the listener from setClickListener when one is set; otherwise itemClick
 * opens the post named by the item's extradata, as a video post when the key carries a bracketed
 * 视频 tag.
 */
package com.ralvolin.square.adapter;

import android.app.Activity;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralvolin.square.R;
import com.ralvolin.square.activity.PostActivity;
import com.ralvolin.square.activity.PostVideoActivity;
import com.ralvolin.square.listener.ListItemClickListener;
import com.ralvolin.square.model.ListType;
import com.ralvolin.square.model.SimpleListData;

import java.util.List;

public class SearchListAdapter extends BaseAdapter {


    private Activity activity;
    private List<SimpleListData> data;
    private ListType type;
    /**
     * The only view type returned by getItemType.
     */
    private static final int CONTENT = 0;

    public SearchListAdapter(ListType type, Activity activity, List<SimpleListData> data) {
        this.data = data;
        this.activity = activity;
        this.type = type;
    }

    /**
     * When set, it receives every tap instead of the built-in navigation.
     */
    private ListItemClickListener clickListener;

    public void setClickListener(ListItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    protected int getDataCount() {
        return data.size();
    }

    @Override
    protected BaseViewHolder getItemViewHolder(ViewGroup parent, int viewType) {
        return new SimpleViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_list, parent,
                false));
    }

    @Override
    protected int getItemType(int position) {
        return CONTENT;
    }

    private class SimpleViewHolder extends BaseViewHolder {
        protected TextView key;
        protected TextView value;

        SimpleViewHolder(View itemView) {
            super(itemView);
            key = (TextView) itemView.findViewById(R.id.key);
            value = itemView.findViewById(R.id.value);

            // The listener gets getAdapterPosition() unchecked, so it must handle
            // RecyclerView.NO_POSITION (-1) itself.
            itemView.findViewById(R.id.main_item_btn_item).setOnClickListener(v -> {
                if (clickListener != null) {
                    clickListener.onListItemClick(v, getAdapterPosition());
                } else {
                    itemClick();
                }
            });
        }

        @Override
        void setData(int position) {
            String name = data.get(position).getKey();

            // Every "h2" substring in the key becomes "h7" before HTML parsing.
            if (name.contains("h2")) {
                name = name.replace("h2", "h7");
            }
            // API 24 and later use the flags overload with 0, which gives the same legacy parsing
            // as the older one-argument call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                key.setText(Html.fromHtml(name, 0));
            } else {
                key.setText(Html.fromHtml(name));
            }

            String txt = data.get(position).getValue();
            // Null or empty values hide the value line so the row shrinks to the key alone.
            if (!TextUtils.isEmpty(txt)) {
                value.setVisibility(View.VISIBLE);
                value.setText(txt);
            } else {
                value.setVisibility(View.GONE);
            }
        }


        /**
         * Opens the post whose address is in extradata, passing the item's value as the second
         * argument.
         */
        void itemClick() {
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            SimpleListData data = SearchListAdapter.this.data.get(getAdapterPosition());
            String extradata = data.getExtradata();
            // Items without extradata do nothing when tapped.
            if (extradata == null || extradata.length() <= 0) return;

            // The video screen is used only when the key has both bracket characters and contains
            // 视频; a key with 视频 but no brackets opens PostActivity.
            if (data.getKey().contains("【") && data.getKey().contains("】")) {
                if (data.getKey().contains("视频")) {
                    PostVideoActivity.open(activity, extradata, data.getValue());
                } else {
                    PostActivity.open(activity, extradata, data.getValue());
                }
            } else {
                PostActivity.open(activity, extradata, data.getValue());
            }


        }
    }
}
