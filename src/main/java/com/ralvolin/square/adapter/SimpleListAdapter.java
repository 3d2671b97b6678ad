/*
 * Shows SimpleListData key/value rows in one layout. Keys are rendered as HTML. The key "黄金券" gets
 * a gold color, a larger size and an asset font. Values that are empty are hidden. A tap goes to
 * the ListItemClickListener when one has been set through setClickListener. Otherwise itemClick
 * opens PostVideoActivity or PostActivity from the row's extradata.
 */
package com.ralvolin.square.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvolin.square.App;
import com.ralvolin.square.R;
import com.ralvolin.square.activity.PostActivity;
import com.ralvolin.square.activity.PostVideoActivity;
import com.ralvolin.square.listener.ListItemClickListener;
import com.ralvolin.square.model.ListType;
import com.ralvolin.square.model.SimpleListData;

import java.util.ArrayList;
import java.util.List;

public class SimpleListAdapter extends BaseAdapter {

    private static final int CONTENT = 0;

    private ListType type;
    private List<SimpleListData> data = new ArrayList<>();
    private Activity activity;
    private ListItemClickListener clickListener;


    public SimpleListAdapter(ListType type, Activity activity, List<SimpleListData> data) {
        this.data = data;
        this.activity = activity;
        this.type = type;
    }

    public void setClickListener(ListItemClickListener listener) {
        this.clickListener = listener;
    }


    @Override
    protected int getDataCount() {
        return data.size();
    }

    @Override
    protected int getItemType(int pos) {
        // Every row uses the same view type, so getItemViewHolder ignores its type argument.
        return CONTENT;
    }

    @Override
    protected BaseViewHolder getItemViewHolder(ViewGroup parent, int type) {
        return new SimpleViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sim_list, parent, false));
    }
    private class SimpleViewHolder extends BaseViewHolder {

        protected TextView key, value;

        public SimpleViewHolder(@NonNull View itemView) {
            super(itemView);
            key = itemView.findViewById(R.id.key);
            value = itemView.findViewById(R.id.value);

            // The listener gets the view and getAdapterPosition with no NO_POSITION check, so it
            // must handle that value itself. The built-in navigation in itemClick only runs when
            // no listener is set.
            itemView.findViewById(R.id.main_item_btn_item).setOnClickListener(v -> {
                if(clickListener != null){
                    clickListener.onListItemClick(v, getAdapterPosition());
                }else{
                    itemClick();
                }
            });
        }

        @Override
        void setData(int position) {
            String temp = data.get(position).getKey();
            // FROM_HTML_MODE_LEGACY only exists from API 24. Older devices use the single-argument
            // fromHtml.
            if (Build.VERSION.SDK_INT >= 24) {
                key.setText(Html.fromHtml(temp,  Html.FROM_HTML_MODE_LEGACY));
            } else {
                key.setText(Html.fromHtml(temp));
            }
            // The comparison uses the raw key string, so a key wrapped in HTML tags does not get
            // the gold style. The font is read from assets again on every bind of such a row.
            if(temp.equals("黄金券") && temp.length()>0){
                key.setTextColor(Color.parseColor("#ffc107"));
                key.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
                Typeface mCustomeTf=Typeface.createFromAsset(activity.getAssets(),"font/huangkaihuaLawyerfont.ttf");
                key.setTypeface(mCustomeTf);
            }else{
                // A recycled row gets the layout's plain style back.
                key.setTextColor(ContextCompat.getColor(activity, R.color.colorblack));
                key.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
                key.setTypeface(Typeface.DEFAULT);
            }
            String tempv = data.get(position).getValue();
            // TextUtils.isEmpty treats null and "" alike, and both collapse the value view with
            // GONE.
            if (!TextUtils.isEmpty(tempv)) {
                value.setVisibility(View.VISIBLE);
                value.setText(tempv);
                }else{
                value.setVisibility(View.GONE);
            }
        }

        void itemClick(){
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            SimpleListData itemData = data.get(getAdapterPosition());
            String extradata = itemData.getExtradata();
            // Rows with null or empty extradata do nothing on tap. Keys containing "【视频】" open the
            // video screen with the app name. Any other key opens PostActivity with the value as
            // its second argument.
            if (extradata != null && extradata.length() > 0) {
                String key = itemData.getKey();
                if(key.contains("【视频】")){
                    PostVideoActivity.open(activity, extradata,App.getName(activity));
                }else{
                    PostActivity.open(activity,extradata,itemData.getValue());
                }


            }
        }
    }
}
