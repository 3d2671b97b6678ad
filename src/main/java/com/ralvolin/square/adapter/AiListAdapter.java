/*
 * Feeds a RecyclerView list of ArticleListData through BaseAdapter's hooks: item count, item type
 * and view holder creation. Each row's type comes from its intro text. Intros containing "FC" or
 * "塞班" use the Symbian layout, and all others use the game layout. Holders bind from dataSet by
 * position. On a tap they mark the item read, rebind that row and open PostActivity with the
 * item's URL and author. The constructor keeps the caller's list itself, so changes made to it
 * show on the next bind.
 */
package com.ralvolin.square.adapter;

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

public class AiListAdapter extends BaseAdapter {

    private List<ArticleListData> dataSet;
    private Activity activity;
    /**
     * Has a different value from TYPE_NORMAL, so RecyclerView keeps separate view pools for the
     * two layouts.
     */
    private static final int TYPE_SYMBIAN =1;
    private int type;
    public static final int TYPE_NORMAL = 0;

    public AiListAdapter(Activity act, List<ArticleListData> dataSet, int type) {
        this.dataSet = dataSet;
        this.activity = act;
        this.type = type;
    }

    @Override
    protected int getDataCount() {
        return dataSet.size();
    }

    @Override
    protected int getItemType(int position) {
        // Requires a non-null intro; a null one throws NullPointerException here.
        String mIntro = dataSet.get(position).intro;
        if (mIntro.contains("FC") || mIntro.contains("塞班")){
            return TYPE_SYMBIAN;
        }else {
            return TYPE_NORMAL;
        }
    }

    @Override
    protected BaseViewHolder getItemViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_SYMBIAN:
                return new SymbianViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fc_symbian, parent, false));
            // Any view type other than TYPE_SYMBIAN gets the normal game row.
            default:
                return new ProjectViewHolderMe(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_game, parent, false));
        }
    }

    /**
     * A row with only a title and intro. Taps are taken from the card_item_img view.
     */
    private class NoImgViewHolderMe extends BaseViewHolder {
        TextView articleTitle,post_intro;
        NoImgViewHolderMe(@NonNull View itemView) {
            super(itemView);
            this.articleTitle = itemView.findViewById(R.id.article_title);
            this.post_intro = itemView.findViewById(R.id.post_intro);
            itemView.findViewById(R.id.card_item_img).setOnClickListener(v -> onBtnItemClick());
        }
        @Override
        void setData(int position) {
            ArticleListData item = dataSet.get(position);
            String title = item.title;
            articleTitle.setText(title);
            post_intro.setText( item.intro);
        }

        void onBtnItemClick(){
            int adapterPosition = getAdapterPosition();
            // NO_POSITION means the holder has been removed or is waiting for layout, so the tap
            // is ignored.
            if (adapterPosition == RecyclerView.NO_POSITION) return;
            ArticleListData item = dataSet.get(adapterPosition);
            if (!item.isRead){
                item.isRead = true;
                // Rebinding the row lets setData apply the read color.
                notifyItemChanged(getAdapterPosition());
            }

            PostActivity.open(activity, item.titleUrl, item.author);
        }
    }
    private class ProjectViewHolderMe extends BaseViewHolder {
        TextView vip_exclusive,authorName ,articleTitle,viewCount,tv_score,yhq_id,help_dollar_tags;
        ImageView one_image;
        ProjectViewHolderMe(@NonNull View itemView) {
            super(itemView);
            this.vip_exclusive = itemView.findViewById(R.id.tv_welfare);
            this.articleTitle = itemView.findViewById(R.id.article_title);
            this.tv_score = itemView.findViewById(R.id.tv_score);
            this.one_image = itemView.findViewById(R.id.gaem_icon);
            this.viewCount = itemView.findViewById(R.id.view_count);
            itemView.findViewById(R.id.card_item_img).setOnClickListener(v -> onBtnItemClick());
        }
        @Override
        void setData(int position) {
            ArticleListData item = dataSet.get(position);
            String talktime = item.postTime;
            String title = item.title;
            int titleColor = item.titleColor;
            int secColor = ContextCompat.getColor(activity,R.color.text_color_sec);
            // The title color is set only when postTime contains one of these markers. Otherwise
            // this call sets no color, and the row keeps whatever color the view already had.
            if (talktime.contains("天")||talktime.contains("2024")||talktime.contains("2023")||talktime.contains("2022")
                ||talktime.contains("2021")||talktime.contains("2020")){
                // Read items use the secondary text color; unread ones use the item's own
                // titleColor.
                if (item.isRead){
                    articleTitle.setTextColor(secColor);
                }else {
                    articleTitle.setTextColor(titleColor);
                }
                    }
            // a leading "[score]" in the title is shown separately; other titles show no score
            tv_score.setText("");
            if (title.contains("[") && title.contains("]")){
                // Uses the first "[" and the first "]". "[9.2]Game" shows score "9.2" and title
                // "Game". If "]" comes before "[", no score is shown, but the title is still cut
                // after "]".
                int fi = title.indexOf("[");
                int la = title.indexOf("]");
                if (fi < la){
                    tv_score.setText(title.substring(fi+1,la));
                }
                articleTitle.setText(title.substring(la+1,title.length()));
            }else {
                articleTitle.setText(title);
            }
            // error covers a failed load and fallback covers a null thumbnail; both show the
            // default background.
            if ("无".equals(item.thumbnail)) {
               Glide.with(activity).load(item.thumbnail).error(R.drawable.deflat_index_bg).fallback(R.drawable.deflat_index_bg).into(one_image);
            } else {
                Glide.with(activity).load(item.thumbnail).error(R.drawable.deflat_index_bg).fallback(R.drawable.deflat_index_bg).into(one_image);
            }
        }

        void onBtnItemClick(){
            int adapterPosition = getAdapterPosition();
            if (adapterPosition == RecyclerView.NO_POSITION) return;
            ArticleListData item = dataSet.get(adapterPosition);
            if (!item.isRead){
                item.isRead = true;
                notifyItemChanged(getAdapterPosition());
            }
            PostActivity.open(activity, item.titleUrl, item.author);
        }
    }
    private class SymbianViewHolder extends BaseViewHolder {
        TextView type_one,type_two,type_three,type_four;
        TextView articleTitle;
        ImageView gaem_icon;
        SymbianViewHolder(@NonNull View itemView) {
            super(itemView);
            articleTitle  = (TextView) itemView.findViewById(R.id.article_title);
            this.gaem_icon = itemView.findViewById(R.id.gaem_icon);
            this.type_one = itemView.findViewById(R.id.type_one);
            this.type_two = itemView.findViewById(R.id.type_two);
            this.type_three = itemView.findViewById(R.id.type_three);
            this.type_four = itemView.findViewById(R.id.type_four);
            itemView.findViewById(R.id.main_item_btn_item).setOnClickListener(v ->onBtnItemClick());
        }
        @Override
        void setData(int position) {
            ArticleListData item = dataSet.get(position);
            String title = item.title;
            articleTitle.setText(title);

            // Needs a non-null intro, as in getItemType.
            String intro = item.intro;
            // game types are listed between two "vigame" markers, separated by semicolons
            if (intro.indexOf("vigame") < intro.lastIndexOf("vigame")){
                int one = intro.indexOf("vigame");
                int two = intro.lastIndexOf("vigame");
                // The offset of 6 skips the marker itself. For example, "vigameRPG；Puzzlevigame"
                // gives "RPG；Puzzle".
                String game_type =intro.substring(one+6,two) ;
                // Full-width semicolons become ASCII ones so that either separator splits.
                game_type =game_type.replace("；",";");
                // copyOf pads to four entries with null and drops any beyond four. "RPG;Puzzle"
                // becomes ["RPG", "Puzzle", null, null].
                String[] type = Arrays.copyOf(game_type.split(";"), 4);
                // Four entries are read, one per label; missing ones show empty.
                type_one.setText(type[0]);
                type_two.setText(type[1]);
                type_three.setText(type[2]);
                type_four.setText(type[3]);

            }else{
                type_one.setText("");
                type_two.setText("");
                type_three.setText("");
                type_four.setText("");
            }
            // RoundedCorners takes a radius in pixels. This row sets no error or fallback image,
            // unlike the game row.
            Glide.with(activity).load(item.thumbnail).apply(RequestOptions.bitmapTransform(new RoundedCorners(20))).into(gaem_icon);
        }

        void onBtnItemClick(){
            // Same click handling as the other holders: ignore stale positions, mark the item
            // read, rebind the row, then open the post.
            int adapterPosition = getAdapterPosition();
            if (adapterPosition == RecyclerView.NO_POSITION) return;
            ArticleListData item = dataSet.get(adapterPosition);
            if (!item.isRead){
                item.isRead = true;
                notifyItemChanged(getAdapterPosition());
            }

            PostActivity.open(activity, item.titleUrl, item.author);
        }
    }
}
