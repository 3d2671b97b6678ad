/*
 * Binds a list of ArticleListData to RecyclerView rows through BaseAdapter's hooks: getDataCount
 * reports the list size, getItemType sorts each item into TYPE_NORMAL, TYPE_NOIMG or TYPE_GAME
 * from its thumbnail and title, and getItemViewHolder inflates item_author_rank_list into a
 * GameViewHolderMe for every view type. Each nested holder reads dataSet by position in setData.
 * Except NormalViewHolderMe, each holder handles a tap by re-reading the item at its current
 * adapter position, setting isRead once and calling notifyItemChanged. The three post holders
 * strip the 【视频】 and 【游戏】 title tags for display and open PostVideoActivity for 【视频】 titles and
 * PostActivity for all others. MobilePostType.parse maps a class string to the tag icon that
 * NormalViewHolderMe shows.
 */
package com.ralvolin.square.adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.ralvolin.square.R;
import com.ralvolin.square.activity.PostActivity;
import com.ralvolin.square.activity.PostVideoActivity;
import com.ralvolin.square.model.ArticleListData;
import com.ralvolin.square.tools.WebActivity;
import com.ralvolin.square.utils.DimenUtils;
import com.ralvolin.square.widget.CircleImageView;
import com.squareup.picasso.Picasso;

import java.util.Date;
import java.util.List;
import java.util.Random;

/**
 * The holder classes are inner classes, so they read dataSet, activity and size from the adapter
 * instance that created them.
 */
public class RankListAdapter extends BaseAdapter {

    /**
     * Kept by reference, not copied; taps mutate its items' isRead flag in place, and positions
     * from getAdapterPosition index straight into it.
     */
    private List<ArticleListData> dataSet;
    private Activity activity;
    private int type;

    /**
     * Values returned by getItemType; they are passed to getItemViewHolder as viewType.
     */
    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_NOIMG = 1;
    public static final int TYPE_GAME = 2;

    /**
     * Set once in the constructor to DimenUtils.dip2px(act, 42) and used as the Picasso resize
     * width and height for avatars.
     */
    private int size = 0;

    public RankListAdapter(Activity act, List<ArticleListData> data, int type) {
        dataSet = data;
        activity = act;
        this.type = type;
        size = DimenUtils.dip2px(act, 42);
    }

    @Override
    protected int getDataCount() {
        return dataSet.size();
    }

    /**
     * A thumbnail equal to "无" or to the forum root URL gives TYPE_NOIMG whatever the title; any
     * other thumbnail gives TYPE_GAME when the title contains 【游戏】, else TYPE_NORMAL. So thumbnail
     * "无" with title "【游戏】Chess" is TYPE_NOIMG, and an image URL with that title is TYPE_GAME. A
     * null thumbnail, or a null title once the thumbnail check passes, throws
     * NullPointerException.
     */
    @Override
    protected int getItemType(int position) {
        return !dataSet.get(position).thumbnail.equals("无") && !dataSet.get(position).thumbnail.equals("https://bbs.forum.example/") ?
                (dataSet.get(position).title.contains("【游戏】") ? TYPE_GAME : TYPE_NORMAL) : TYPE_NOIMG;
    }

    /**
     * viewType is not read here, so every row, game or not, gets the author-rank layout and its
     * GameViewHolderMe binding.
     */
    @Override
    protected BaseViewHolder getItemViewHolder(ViewGroup parent, int viewType) {

        return new GameViewHolderMe(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_author_rank_list, parent,
                false));

    }


    /**
     * Author-rank row: name, a count taken from the item's intro field, and a rounded avatar.
     */
    private class GameViewHolderMe extends BaseViewHolder {
        TextView author_name;
        TextView author_intro;
        CircleImageView author_avatar;

        GameViewHolderMe(View itemView) {
            super(itemView);
            author_name = (TextView) itemView.findViewById(R.id.author_name);
            author_avatar = (CircleImageView) itemView.findViewById(R.id.author_avatar);
            author_intro = itemView.findViewById(R.id.author_intro);//作者介绍

            // Only the main_item_btn_item child is clickable, not the whole row.
            itemView.findViewById(R.id.main_item_btn_item).setOnClickListener(view -> GameViewHolderMe.this.onBtnItemClick());

        }

        void setData(int position) {

            ArticleListData ad = dataSet.get(position);

            //作者名字
            author_name.setText(ad.author);

            String replay_count = ad.intro;

            // intro is inserted as the count, e.g. intro "12" shows "已发布精华贴：12篇"; a null intro
            // shows the text "null".
            author_intro.setText("已发布精华贴：" + replay_count + "篇");

            // Glide rounds the avatar corners with a 20-pixel radius; avatar_1 shows while loading
            // and when the load fails.
            RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(20));
            Glide.with(activity)
                    .load(ad.authorUrl)
                    .apply(options)
                    .placeholder(R.mipmap.avatar_1)
                    .error(R.mipmap.avatar_1)
                    .into(author_avatar);


        }

        /**
         * The NO_POSITION guard skips taps that land while the row is being removed or rebound.
         * isRead is set only on the first tap, so later taps do nothing here; this holder opens no
         * screen.
         */
        void onBtnItemClick() {
            int adapterPosition = getAdapterPosition();
            if (adapterPosition == RecyclerView.NO_POSITION) return;
            ArticleListData model = dataSet.get(adapterPosition);
            if (!model.isRead) {
                model.isRead = true;
                notifyItemChanged(getAdapterPosition());
            }
        }
    }


    /**
     * Row for posts without an image: title, time, view and reply counts, a VIP badge and a single
     * image.
     */
    private class NoImgViewHolderMe extends BaseViewHolder {
        TextView help_dollar_tags;
        TextView articleTitle;
        TextView postTime;
        TextView replyCount;
        TextView viewCount;
        TextView vip_exclusive;
        ImageView one_image;

        NoImgViewHolderMe(View itemView) {
            super(itemView);

            vip_exclusive = (TextView) itemView.findViewById(R.id.vip_exclusive);
            articleTitle = (TextView) itemView.findViewById(R.id.article_title);
            // The post time is written into the view with id author_name, so in this layout that
            // view shows the time, not the author.
            postTime = (TextView) itemView.findViewById(R.id.author_name);
            one_image = itemView.findViewById(R.id.one_image);

            replyCount = (TextView) itemView.findViewById(R.id.reply_count);//评论
            viewCount = (TextView) itemView.findViewById(R.id.view_count);//浏览
            itemView.findViewById(R.id.main_item_btn_item).setOnClickListener(view -> NoImgViewHolderMe.this.onBtnItemClick());

        }

        void setData(int position) {
            ArticleListData ad = dataSet.get(position);//数据对象作者等

            //发布时间
            String postTime = ad.postTime;
            // Times given as seconds, minutes or hours ago are drawn red, all others black; the
            // else branch resets the color a recycled view may still carry.
            if (postTime.contains("秒前") || postTime.contains("分钟前") || postTime.contains("小时前")) {
                this.postTime.setTextColor(Color.RED);
            } else {
                this.postTime.setTextColor(Color.BLACK);
            }

            //帖子标题
            String articleTitle = ad.title;
            // Both tags are removed wherever they appear, e.g. "【视频】【游戏】Run" displays as "Run".
            String title = articleTitle.replace("【视频】", "");
            String title2 = title.replace("【游戏】", "");
            this.articleTitle.setText(title2);
            //作者名字
            String author = ad.author;
            //发布时间
            this.postTime.setText(ad.postTime);
            //浏览量
            String viewCount = "浏览:" + ad.viewCount;
            this.viewCount.setText(viewCount);
            //评论量
            String replyCount = "评论:" + ad.replayCount;
            this.replyCount.setText(replyCount);

            String vip_exclusive = ad.vip_exclusive;
            // Any vip_exclusive value containing "100" shows the badge; GONE in the else branch
            // keeps a recycled row from showing a stale badge.
            if (vip_exclusive.contains("100")) {
                this.vip_exclusive.setVisibility(View.VISIBLE);
            } else {
                this.vip_exclusive.setVisibility(View.GONE);
            }

            String thumbnail = ad.thumbnail;
            // Only the exact value "无" takes the random background; any other thumbnail, including
            // the forum root URL, loads with deflat_index_bg as its error image.
            if ("无".equals(thumbnail)) {
                // no thumbnail: pick one of the default backgrounds at random
                Random rand = new Random();
                // nextInt(6) yields 0 to 5; cases 0 to 4 pick their own drawable and 5 lands in
                // default. A new Random is made on each bind, so the same row can show a different
                // background after it is rebound.
                int num = rand.nextInt(6);
                int def = R.drawable.deflat_index_bg;
                switch (num) {
                    case 0:
                        def = R.drawable.deflat_index_bg;
                        break;
                    case 1:
                        def = R.drawable.deflat_index_bg1;
                        break;
                    case 2:
                        def = R.drawable.deflat_index_bg2;
                        break;
                    case 3:
                        def = R.drawable.deflat_index_bg3;
                        break;
                    case 4:
                        def = R.drawable.deflat_index_bg4;
                        break;
                    default:
                        def = R.drawable.deflat_index_bg5;
                        break;
                }
                // The chosen drawable is set as both error and fallback, so it shows if the load
                // fails or the model is null.
                Glide.with(activity).load(ad.thumbnail).
                        error(def).fallback(def).into(one_image);
            } else {
                Glide.with(activity).load(ad.thumbnail).
                        error(R.drawable.deflat_index_bg).fallback(R.drawable.deflat_index_bg).into(one_image);
            }

        }

        /**
         * After marking the item read, the tap opens the post screen with the item's titleUrl and
         * author.
         */
        void onBtnItemClick() {
            int adapterPosition = getAdapterPosition();
            if (adapterPosition == RecyclerView.NO_POSITION) return;
            ArticleListData model = dataSet.get(adapterPosition);
            if (!model.isRead) {
                model.isRead = true;
                notifyItemChanged(getAdapterPosition());
            }
            // Routing checks the full title with its tags, since dataSet keeps the original text.
            if (model.title.contains("【视频】")){
                PostVideoActivity.open(activity, model.titleUrl, model.author);
            }else {
                PostActivity.open(activity, model.titleUrl, model.author);
            }
        }
    }

    /**
     * Returns endDate minus startDate in milliseconds, e.g. start 1000 ms and end 4000 ms give
     * 3000; an end before the start gives a negative value.
     */
    public static long calLastedTime(Date startDate, Date endDate) {
        long end = endDate.getTime();
        long start = startDate.getTime();
        long diff = end - start;
        return diff;
    }



    /**
     * Post row with avatar, text excerpt, optional image strip and a "more" label; it binds both
     * author name and post time.
     */
    private class monPostHolder extends BaseViewHolder {
        TextView help_dollar_tags;
        TextView html_text;
        TextView articleTitle;
        TextView authorName;
        TextView replay_time;
        TextView replyCount;
        TextView viewCount;
        TextView vip_exclusive;
        ImageView one_image;

        CircleImageView article_user_image;
        TextView tv_text_more;
        LinearLayout ll_img;


        monPostHolder(View itemView) {
            super(itemView);

            vip_exclusive = (TextView) itemView.findViewById(R.id.vip_exclusive);
            articleTitle = (TextView) itemView.findViewById(R.id.article_title);
            authorName = (TextView) itemView.findViewById(R.id.author_name);
            one_image = itemView.findViewById(R.id.one_image);

            html_text = (TextView) itemView.findViewById(R.id.html_text);
            replay_time = (TextView) itemView.findViewById(R.id.replay_time);
            article_user_image = (CircleImageView) itemView.findViewById(R.id.article_user_image);
            ll_img = (LinearLayout) itemView.findViewById(R.id.ll_img);
            tv_text_more = (TextView) itemView.findViewById(R.id.tv_text_more);
            replyCount = (TextView) itemView.findViewById(R.id.reply_count);//评论
            viewCount = (TextView) itemView.findViewById(R.id.view_count);//浏览
            // The excerpt, title, image strip and "more" label each open the post; other parts of
            // the row do not react to taps.
            itemView.findViewById(R.id.html_text).setOnClickListener(view -> monPostHolder.this.onBtnItemClick());
            itemView.findViewById(R.id.article_title).setOnClickListener(view -> monPostHolder.this.onBtnItemClick());
            itemView.findViewById(R.id.ll_img).setOnClickListener(view -> monPostHolder.this.onBtnItemClick());
            itemView.findViewById(R.id.tv_text_more).setOnClickListener(view -> monPostHolder.this.onBtnItemClick());
        }

        void setData(int position) {
            ArticleListData ad = dataSet.get(position);//数据对象作者等

            //发布时间
            String postTime = ad.postTime;
            // Here a recent post colors its title red rather than its time label.
            if (postTime.contains("秒前") || postTime.contains("分钟前") || postTime.contains("小时前")) {
                this.articleTitle.setTextColor(Color.RED);
            } else {
                this.articleTitle.setTextColor(Color.BLACK);
            }


            //帖子标题
            String articleTitle = ad.title;
            //作者头像

            String authorUrl = ad.authorUrl;
            // Picasso shows avatar_1 while loading and avatar_2 if the load fails; resize scales
            // the bitmap to size by size before it reaches the view.
            Picasso.get()
                    .load(authorUrl)
                    .placeholder(R.mipmap.avatar_1)
                    .error(R.mipmap.avatar_2)
                    .resize(size, size)
                    .into(article_user_image);


            //发布时间
            this.replay_time.setText(postTime);
            //文字描述
            this.html_text.setText(ad.intro);

            // The "more" label is shown only when the excerpt contains three literal dots.
            if (ad.intro.contains("...")) {
                tv_text_more.setVisibility(View.VISIBLE);
            } else {
                tv_text_more.setVisibility(View.GONE);
            }


            String title = articleTitle.replace("【视频】", "");
            String title2 = title.replace("【游戏】", "");
            this.articleTitle.setText(title2);

            //作者名字
            String author = ad.author;

            this.authorName.setText(author);
            //浏览量
            String viewCount = "浏览:" + ad.viewCount;
            this.viewCount.setText(viewCount);
            //评论量
            String replyCount = "评论:" + ad.replayCount;
            this.replyCount.setText(replyCount);

            String vip_exclusive = ad.vip_exclusive;
            if (vip_exclusive.contains("100")) {
                this.vip_exclusive.setVisibility(View.VISIBLE);
            } else {
                this.vip_exclusive.setVisibility(View.GONE);
            }

            String thumbnail = ad.thumbnail;
            // Only the forum root URL hides the image strip; every other thumbnail, including "无",
            // keeps it visible and lets Glide fall back to deflat_index_bg.
            if (thumbnail.equals("https://bbs.forum.example/")) {
                ll_img.setVisibility(View.GONE);
            } else {
                ll_img.setVisibility(View.VISIBLE);
                Glide.with(activity)
                        .load(thumbnail)
                        .error(R.drawable.deflat_index_bg)
                        .fallback(R.drawable.deflat_index_bg)
                        .into(one_image);
            }


        }

        void onBtnItemClick() {
            int adapterPosition = getAdapterPosition();
            if (adapterPosition == RecyclerView.NO_POSITION) return;
            ArticleListData model = dataSet.get(adapterPosition);
            if (!model.isRead) {
                model.isRead = true;
                notifyItemChanged(getAdapterPosition());
            }

            if (model.title.contains("【视频】")){
                PostVideoActivity.open(activity, model.titleUrl, model.author);
            }else {
                PostActivity.open(activity, model.titleUrl, model.author);
            }

        }
    }


    /**
     * Compact post row with pinned and featured markers, up to three flame icons, an avatar and a
     * reply count; the whole post_main_container opens the post.
     */
    private class noImgPostHolder extends BaseViewHolder {
        TextView help_dollar_tags;
        TextView articleTitle;
        TextView authorName;
        TextView replay_time;
        TextView replyCount;

        TextView tv_top_post;
        TextView tv_jinghua_post;
        ImageView iv_huo_icon;
        ImageView iv_huo_icon1;
        ImageView iv_huo_icon2;

        TextView vip_exclusive;
        ImageView one_image;
        CircleImageView article_user_image;
        ImageView iv_reply_icon;

        noImgPostHolder(View itemView) {
            super(itemView);

            vip_exclusive = (TextView) itemView.findViewById(R.id.vip_exclusive);
            articleTitle = (TextView) itemView.findViewById(R.id.article_title);
            tv_top_post = (TextView) itemView.findViewById(R.id.tv_top_post);
            authorName = (TextView) itemView.findViewById(R.id.author_name);
            one_image = itemView.findViewById(R.id.one_image);
            iv_reply_icon = itemView.findViewById(R.id.iv_reply_icon);

            replay_time = (TextView) itemView.findViewById(R.id.replay_time);
            tv_jinghua_post = (TextView) itemView.findViewById(R.id.tv_jinghua_post);
            iv_huo_icon = (ImageView) itemView.findViewById(R.id.iv_huo_icon);
            iv_huo_icon1 = (ImageView) itemView.findViewById(R.id.iv_huo_icon1);
            iv_huo_icon2 = (ImageView) itemView.findViewById(R.id.iv_huo_icon2);

            article_user_image = (CircleImageView) itemView.findViewById(R.id.article_user_image);
            replyCount = (TextView) itemView.findViewById(R.id.reply_count);//评论
            itemView.findViewById(R.id.post_main_container).setOnClickListener(view -> noImgPostHolder.this.onBtnItemClick());

        }

        void setData(int position) {
            ArticleListData ad = dataSet.get(position);//数据对象作者等

            //发布时间
            String postTime = ad.postTime;
            if (postTime.contains("秒前") || postTime.contains("分钟前") || postTime.contains("小时前")) {
                this.replay_time.setTextColor(Color.RED);
            } else {

                // Non-recent times are drawn in an opaque gray (#5f5f5f) instead of black.
                ColorStateList csl = ColorStateList.valueOf(Color.parseColor("#ff5f5f5f"));
                this.replay_time.setTextColor(csl);
            }

            //帖子标题
            String articleTitle = ad.title;

            //发布时间
            this.replay_time.setText(postTime);

            String type = ad.type;

            // ad.type may carry both markers, so the pinned and featured labels are decided
            // independently.
            if (type.contains("置顶")) {
                tv_top_post.setVisibility(View.VISIBLE);
            } else {
                tv_top_post.setVisibility(View.GONE);
            }

            if (type.contains("精华")) {
                tv_jinghua_post.setVisibility(View.VISIBLE);
            } else {
                tv_jinghua_post.setVisibility(View.GONE);
            }

            // one to three flame icons depending on the reply count
            if (Integer.valueOf(ad.replayCount) > 50) {
                // Above 50 replies all three flames show, 31 to 50 shows two, 11 to 30 one and 10
                // or fewer none; "42" lights two. Integer.valueOf throws NumberFormatException
                // when replayCount is not a plain integer.
                iv_huo_icon.setVisibility(View.VISIBLE);
                iv_huo_icon1.setVisibility(View.VISIBLE);
                iv_huo_icon2.setVisibility(View.VISIBLE);
            } else if (Integer.valueOf(ad.replayCount) > 30) {
                iv_huo_icon.setVisibility(View.VISIBLE);
                iv_huo_icon1.setVisibility(View.VISIBLE);
                iv_huo_icon2.setVisibility(View.GONE);
            } else if (Integer.valueOf(ad.replayCount) > 10) {
                iv_huo_icon.setVisibility(View.VISIBLE);
                iv_huo_icon1.setVisibility(View.GONE);
                iv_huo_icon2.setVisibility(View.GONE);
            } else {
                iv_huo_icon.setVisibility(View.GONE);
                iv_huo_icon1.setVisibility(View.GONE);
                iv_huo_icon2.setVisibility(View.GONE);
            }


            // Same tag stripping as the other post rows; routing on tap still reads the untouched
            // title.
            String title = articleTitle.replace("【视频】", "");
            String title2 = title.replace("【游戏】", "");
            this.articleTitle.setText(title2);

            //作者头像

            String authorUrl = ad.authorUrl;
            // Picasso refuses an empty path with an exception, so an empty authorUrl loads the
            // placeholder drawable itself.
            if (authorUrl.equals("")) {
                Picasso.get()
                        .load(R.drawable.image_placeholder)
                        .placeholder(R.drawable.image_placeholder)
                        .error(R.drawable.image_placeholder)
                        .resize(size, size)
                        .into(article_user_image);
            } else {
                Picasso.get()
                        .load(authorUrl)
                        .placeholder(R.drawable.image_placeholder)
                        .error(R.drawable.image_placeholder)
                        .resize(size, size)
                        .into(article_user_image);
            }

            //作者名字
            String author = ad.author;
            this.authorName.setText(author);
            //评论量
            String replyCount = ad.replayCount;
            // The check compares strings, so only the exact text "0" hides the reply icon and
            // count; a value such as "00" still shows them.
            if (replyCount.equals("0")) {
                iv_reply_icon.setVisibility(View.GONE);
                this.replyCount.setVisibility(View.GONE);
            } else {
                iv_reply_icon.setVisibility(View.VISIBLE);
                this.replyCount.setVisibility(View.VISIBLE);
                this.replyCount.setText(ad.replayCount);
            }


        }

        /**
         * Same read-marking and video-or-post routing as monPostHolder.
         */
        void onBtnItemClick() {
            int adapterPosition = getAdapterPosition();
            if (adapterPosition == RecyclerView.NO_POSITION) return;
            ArticleListData model = dataSet.get(adapterPosition);
            if (!model.isRead) {
                model.isRead = true;
                notifyItemChanged(getAdapterPosition());
            }

            if (model.title.contains("【视频】")) {
                PostVideoActivity.open(activity, model.titleUrl, model.author);
            } else {
                PostActivity.open(activity, model.titleUrl, model.author);
            }
        }
    }



    /**
     * Minimal row showing title, time and an optional tag icon.
     */
    private class NormalViewHolderMe extends BaseViewHolder {
        TextView articleTitle;
        ImageView imageTag;
        TextView post_time;

        NormalViewHolderMe(View itemView) {
            super(itemView);
            articleTitle = (TextView) itemView.findViewById(R.id.article_title);
            post_time = (TextView) itemView.findViewById(R.id.post_time);
            imageTag = (ImageView) itemView.findViewById(R.id.image_tag);
            itemView.findViewById(R.id.main_item_btn_item).setOnClickListener(view -> NormalViewHolderMe.this.onBtnItemClick());


        }

        void setData(int position) {
            ArticleListData ad = dataSet.get(position);
            // Only the 【视频】 tag is stripped here; a 【游戏】 tag stays visible.
            String title = ad.title.replace("【视频】", "");
            articleTitle.setText(title);
            String time = ad.postTime;
            post_time.setText(time);
            // A null mobilePostType hides the tag; otherwise the icon comes from the enum's resId.
            imageTag.setVisibility(ad.mobilePostType == null ? View.GONE : View.VISIBLE);
            if (ad.mobilePostType != null) {
                imageTag.setImageResource(ad.mobilePostType.resId);
            }
        }

        /**
         * Opens the post in WebActivity under the 方格社区 toolbar title. This row does not mark
         * the item read.
         */
        void onBtnItemClick() {
            int adapterPosition = getAdapterPosition();
            if (adapterPosition == RecyclerView.NO_POSITION) return;
            ArticleListData model = dataSet.get(adapterPosition);
            Intent intent = new Intent(activity, WebActivity.class);
            intent.putExtra("url", model.titleUrl);
            intent.putExtra("toolBarName", "方格社区");
            activity.startActivity(intent);

        }
    }


    /**
     * Each constant carries the drawable shown as a row tag icon.
     */
    public enum MobilePostType {
        TOP(R.drawable.icon_top),
        IMAGE(R.drawable.icon_tu),
        DIGEST(R.drawable.icon_digest);

        public int resId;

        MobilePostType(int resId) {
            this.resId = resId;
        }

        /**
         * Null or empty input gives null; otherwise checks run in order top, tu, digest, so a
         * string containing both "icon_top" and "icon_digest" parses as TOP, and one containing
         * none of the three gives null.
         */
        public static MobilePostType parse(String cls) {
            if (TextUtils.isEmpty(cls)) {
                return null;
            } else if (cls.contains("icon_top")) {
                return TOP;
            } else if (cls.contains("icon_tu")) {
                return IMAGE;
            } else if (cls.contains("icon_digest")) {
                return DIGEST;
            }
            return null;
        }
    }

}
