/*
 * Renders ArticleListData items for a BaseAdapter in two card layouts, chosen per item from its
 * intro text. Items whose intro mentions "FC" or "塞班" use the game card. All others use the
 * project card, which parses price, cycle and title out of the title string and derives a status
 * tag from it. In both cards a tap marks the item read, rebinds that row so the read styling
 * shows, and opens PostActivity with the item's titleUrl and author.
 */
package com.ralvolin.square.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.ralvolin.square.R;
import com.ralvolin.square.activity.PostActivity;
import com.ralvolin.square.model.ArticleListData;

import java.util.Arrays;
import java.util.List;

public class SelectedListAdapter extends BaseAdapter {
    private static final int TYPE_SYMBIAN = 1;
    public static final int TYPE_NORMAL=0;

    private List<ArticleListData> dataSet;
    private Activity activity;
    private int type;

    public SelectedListAdapter(Activity activity, List<ArticleListData> dataSet,int type) {
        this.dataSet = dataSet;
        this.activity = activity;
        this.type=type;

    }

    @Override
    protected int getDataCount() {
        return dataSet.size();
    }

    @Override
    protected int getItemType(int pos) {
        // intro must be non-null, since contains is called on it. A match on either word anywhere
        // in the text selects the game layout.
        String intro = dataSet.get(pos).intro;
        if(intro.contains("FC")||intro.contains("塞班")){
            return TYPE_SYMBIAN;
        }else{
            return TYPE_NORMAL;
        }
    }

    @Override
    protected BaseViewHolder getItemViewHolder(ViewGroup parent, int type) {
        BaseViewHolder holder;
        // The type parameter here is the view type returned by getItemType, not the type field.
        // Any value other than TYPE_SYMBIAN, including unknown ones through default, gets the
        // project card.
        switch (type) {
            default:
                holder = new ProjectViewHolderMe(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_project_home, parent, false));
                break;
            case TYPE_NORMAL:
                holder = new ProjectViewHolderMe(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_project_home, parent, false));
                break;
            case TYPE_SYMBIAN:
                holder = new SymbianViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fc_symbian, parent, false));
                break;
        }

        return holder;
    }


    private class NoImgViewHolderMe extends BaseViewHolder{
        TextView articleTitle,post_intro;
        public NoImgViewHolderMe(@NonNull View view) {
            super(view);
            articleTitle = view.findViewById(R.id.article_title);
            post_intro = view.findViewById(R.id.post_intro);

            view.findViewById(R.id.main_item_btn_item).setOnClickListener(v -> onBtnItemClick());
        }
        @Override
        @SuppressLint("SetTextI18n")
        void setData(int position) {
            ArticleListData data = dataSet.get(position);
            String title = data.title;
            articleTitle.setText(title);
            post_intro.setText(data.intro);

        }
        void onBtnItemClick() {
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) return;
                ArticleListData data = dataSet.get(position);
            if (!data.isRead) {
                data.isRead = true;
                notifyItemChanged(getAdapterPosition());
            }
            PostActivity.open(activity,data.titleUrl,data.author);

        }
    }
    /**
     * Project card: status tag, price, project cycle, title, thumbnail, and view and reply counts.
     */
    private class ProjectViewHolderMe extends BaseViewHolder{
        TextView vip_exclusive,articleTitle,goods_price,yhq_id,replyCount,viewCount;
        ImageView one_image;
        TextView help_dollar_tags;
        TextView authorName;
        public ProjectViewHolderMe(@NonNull View view) {
            super(view);
            vip_exclusive = view.findViewById(R.id.vip_exclusive);
            articleTitle = view.findViewById(R.id.article_title);
            goods_price = view.findViewById(R.id.goods_price);
            yhq_id = view.findViewById(R.id.yhq_id);
            one_image = view.findViewById(R.id.one_image);
            replyCount = view.findViewById(R.id.reply_count);
            viewCount = view.findViewById(R.id.view_count);
            view.findViewById(R.id.main_item_btn_item).setOnClickListener(v -> onBtnItemClick());
        }
        @Override
        @SuppressLint("SetTextI18n")
        void setData(int position) {
            ArticleListData data = dataSet.get(position);
            String description = data.postTime;
            String title = data.title;
            int new_title_color = data.titleColor;
            final int title_color  = ContextCompat.getColor(activity, R.color.text_color_sec);

            // The title color is only set when postTime contains "天" or one of the listed years.
            // Read items get text_color_sec and unread items get their own titleColor. For any
            // other postTime the color is not set here.
            if(description.contains("天") || description.contains("2024")||
                    description.contains("2023")|| description.contains("2022")||
                    description.contains("2021")|| description.contains("2020")
            ){
                articleTitle.setTextColor(data.isRead ? title_color: new_title_color);
            }
            String firstmark = "[";
            String endmark = "#";
            String propertitleEnd="]";
            // Expected title form is "[price#days]title", using the first occurrence of each mark.
            // Example: "[500#15]Logo" gives price "500", "项目周期15天" and title "Logo". Price and
            // cycle are read only when '#' sits between the brackets.
            if(title.contains(firstmark) && title.contains(propertitleEnd) && title.contains(endmark)){
                int first = title.indexOf(firstmark);
                int propertitleind=title.indexOf(propertitleEnd);
                int end = title.indexOf(endmark);
                // Otherwise price and cycle are left unchanged, but the title is still cut after
                // "]".
                if(first < end && end < propertitleind){
                    goods_price.setText(title.substring(first+1,end));
                    yhq_id.setText("项目周期"+title.substring(end+1, propertitleind)+"天");
                }
                articleTitle.setText(title.substring(propertitleind+1, title.length()));
            }else{
                // Titles without all three marks show a price of "0", a 30-day cycle and the whole
                // title unchanged.
                goods_price.setText("0");
                yhq_id.setText("项目周期30天");
                articleTitle.setText(title);
            }
            // "进行中" is checked before "报名中". A title containing both therefore shows "进行中". Either
            // word gives the bg_cover_tag_2 background, and anything else is labelled "已结束" on
            // bg_cover_tag_3.
            if(title.contains("进行中")){
                vip_exclusive.setText("进行中");
                vip_exclusive.setBackgroundResource(R.drawable.bg_cover_tag_2);
            }else if(title.contains("报名中")){
                vip_exclusive.setText("报名中");
                vip_exclusive.setBackgroundResource(R.drawable.bg_cover_tag_2);
            }else{
                vip_exclusive.setText("已结束");
                vip_exclusive.setBackgroundResource(R.drawable.bg_cover_tag_3);
            }

            // Both counts are appended to fixed labels through string concatenation, so a null
            // value prints as "null".
            viewCount.setText(data.viewCount+"人感兴趣");
            replyCount.setText("评论:"+data.replayCount);
            if("无".equals(data.thumbnail)){
                // Glide shows deflat_index_bg when the load fails or when the thumbnail is null.
                Glide.with(activity).load(data.thumbnail).error(R.drawable.deflat_index_bg)
                        .fallback(R.drawable.deflat_index_bg)
                        .into(one_image);

            }else{
                Glide.with(activity).load(data.thumbnail).error(R.drawable.deflat_index_bg).
                        fallback(R.drawable.deflat_index_bg)
                        .into(one_image);

            }

        }
        /**
         * isRead is set before notifyItemChanged, so the rebind chooses text_color_sec for the
         * title. An item already read skips the refresh but still opens the post.
         */
        void onBtnItemClick() {
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) return;
            ArticleListData data = dataSet.get(position);
            if (!data.isRead) {
                data.isRead = true;
                notifyItemChanged(getAdapterPosition());
            }
            PostActivity.open(activity,data.titleUrl,data.author);

        }
    }
    /**
     * Game card: icon, title with the "【游戏】" prefix removed, and up to four type labels taken from
     * the intro.
     */
    private class SymbianViewHolder extends BaseViewHolder{
        TextView articleTitle,type_one,type_two,type_three,type_four;
        ImageView gaem_icon;

        public SymbianViewHolder(@NonNull View view) {
            super(view);
            articleTitle = view.findViewById(R.id.article_title);
            gaem_icon= view.findViewById(R.id.gaem_icon);
            type_one= view.findViewById(R.id.type_one);
            type_two = view.findViewById(R.id.type_two);
            type_three = view.findViewById(R.id.type_three);
            type_four  = view.findViewById(R.id.type_four);

            view.findViewById(R.id.main_item_btn_item).setOnClickListener(v -> onBtnItemClick());
        }
        @Override
        @SuppressLint("SetTextI18n")
        void setData(int position) {
            ArticleListData data = dataSet.get(position);
            String title = data.title;
            articleTitle.setText(title.replace("【游戏】",""));
            String intro = data.intro;
            // The condition holds only when "vigame" occurs at least twice. With none or one, both
            // indexes are equal and all four labels are cleared. Example: intro
            // "xvigameA；B;Cvigame" yields "A；B;C" (the +6 skips the marker itself), which becomes
            // "A;B;C".
            if(intro.indexOf("vigame") < intro.lastIndexOf("vigame")){
                // the four fields sit between the "vigame" markers, split by full-width or ASCII
                // semicolons; missing fields show empty
                String game_type = intro.substring(intro.indexOf("vigame")+6,intro.lastIndexOf("vigame"));
                String game_des = game_type.replace("；",";");
                // copyOf pads a short split with nulls up to four entries and drops any fields
                // past the fourth. "A;B;C" becomes ["A","B","C",null].
                String[] types = Arrays.copyOf(game_des.split(";"), 4);
                type_one.setText(types[0]);
                type_two.setText(types[1]);
                type_three.setText(types[2]);
                type_four.setText(types[3]);
            }else{
                type_one.setText("");
                type_two.setText("");
                type_three.setText("");
                type_four.setText("");
            }
            // The icon is cropped with 20-pixel rounded corners. No error or fallback image is set
            // for this card.
            Glide.with(activity).load(data.thumbnail)
                    .apply(RequestOptions.bitmapTransform(new RoundedCorners(20)))
                    .into(gaem_icon);
        }
        /**
         * Same read-and-open flow as the project card.
         */
        void onBtnItemClick() {
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) return;
            ArticleListData data = dataSet.get(position);
            if (!data.isRead) {
                data.isRead = true;
                notifyItemChanged(getAdapterPosition());
            }
            PostActivity.open(activity,data.titleUrl,data.author);

        }
    }
}
