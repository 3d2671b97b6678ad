/*
 * Feeds a RecyclerView of forum posts through BaseAdapter: the first two rows are fixed header
 * rows and the rest are post cards whose layout is picked from each ArticleListData. getItemType
 * chooses a row type, getItemViewHolder inflates the matching holder, and each card holder's
 * setData and onBtnItemClick turn the row position back into a dataSet index with the same shift.
 * The two header holders start background HTTP requests whose callbacks parse the HTML with Jsoup,
 * fill shared arrays and post an empty Message. moneyHandler and mHandler then copy those arrays
 * into header views that the holders stored in adapter fields. The header holders also read banner
 * name and url strings from DatabaseBanner into shared fields that the banner click handler
 * splits.
 */
package com.ralvolin.square.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.ralvolin.square.R;
import com.ralvolin.square.activity.AuthorRankActivity;
import com.ralvolin.square.activity.PostActivity;
import com.ralvolin.square.activity.PostVideoActivity;
import com.ralvolin.square.activity.PostsActivity;
import com.ralvolin.square.database.DatabaseBanner;
import com.ralvolin.square.model.ArticleListData;
import com.ralvolin.square.model.GalleryData;
import com.ralvolin.square.tools.WebViewActivity;
import com.ralvolin.square.utils.DimenUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ocnyang.pagetransformerhelp.BannerItemBean;
import com.ocnyang.pagetransformerhelp.BannerViewPager;
import com.ocnyang.pagetransformerhelp.ImageLoaderInterface;
import com.ocnyang.pagetransformerhelp.cardtransformer.AlphaPageTransformer;

import java.io.IOException;
import java.lang.reflect.Type;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class HotNewListAdapter extends BaseAdapter {

    /**
     * Backing list of posts, kept as the reference passed in. Each card row reads it at an index
     * that skips the two header rows and, when galleryDatas is non-empty, one more slot.
     */
    private List<ArticleListData> dataSet;
    private Activity activity;
    private int readcolor;
    private NewPostClickListener newClickListener;
    private RecomClickListener recomClickListener;
    private int size = 0;
    /**
     * Only its emptiness is used here. A non-empty list adds one to getDataCount and shifts the
     * article index down by one for every position above 2.
     */
    private List<GalleryData> galleryDatas;

    /**
     * Row type codes returned by getItemType and switched on in getItemViewHolder, so the two
     * methods must agree on them.
     */
    private static final int ITEM_TYPE_HEADER = 90;
    private static final int ITEM_TYPE_RECOMMAND = 91;
    private static final int ITEM_TYPE_GAME = 92;
    private static final int ITEM_TYPE_CONTENT = 93;
    private static final int ITEM_TYPE_NOIMG = 94;
    private static final int ITEM_TYPE_AD = 95;

    /**
     * Keeps the activity for intents, Glide requests and the DatabaseBanner helpers that the
     * header holders create. size holds what DimenUtils.dip2px returns for 42 on this activity.
     */
    public HotNewListAdapter(Activity activity, List<ArticleListData> dataSet, List<GalleryData> galleryDatas) {
        this.dataSet = dataSet;
        this.activity = activity;
        this.galleryDatas = galleryDatas;
        readcolor = ContextCompat.getColor(activity, R.color.colorblack);
        size = DimenUtils.dip2px(activity, 42);
    }

    public void setNewPostClickListener(NewPostClickListener newClickListener) {
        this.newClickListener = newClickListener;
    }

    public void setRecomClickListener(RecomClickListener recomClickListener) {
        this.recomClickListener = recomClickListener;
    }

    public interface NewPostClickListener {
        void OnNewPostClickListener(View v);
    }

    public interface RecomClickListener {
        void OnRecomClickListener(View v);
    }

    @Override
    protected int getDataCount() {
        // Example: 10 articles with a non-empty galleryDatas give 11, and with an empty one they
        // give 10. The two header rows are not added in this method.
        int count = dataSet.size();
        if (galleryDatas.size() > 0) {
            count += 1;
        }
        return count;
    }

    @Override
    protected int getItemType(int position) {
        // Positions 0 and 1 are always the header rows, whatever galleryDatas holds. Other rows
        // read the article that setData binds there.
        if (position == 0) {
            return ITEM_TYPE_HEADER;
        }
        if (position == 1) {
            return ITEM_TYPE_RECOMMAND;
        }
        // Worked through with a non-empty galleryDatas: position 5 gives 3, then 2, so it reads
        // dataSet[2]. Position 2 gives 0 and is not shifted. With an empty galleryDatas, position
        // 5 reads dataSet[3].
        int updatePosition = position - 2;
        if (galleryDatas.size() > 0 && updatePosition > 0) {
            updatePosition = updatePosition - 1;
        }
        // A bare forum address as image means the post has no picture
        if (dataSet.get(updatePosition).one_image.equals("https://forum.example/")) {
            return ITEM_TYPE_NOIMG;
        }
        // This test runs after the no-image test, so a post with this title marker and the bare
        // address as its image still gets ITEM_TYPE_NOIMG. The computed index must lie within
        // dataSet or get throws.
        if (dataSet.get(updatePosition).title.contains("\u3010\u6e38\u620f\u3011")) {
            return ITEM_TYPE_GAME;
        }
        // Any post that meets neither condition uses the one-image layout.
        return ITEM_TYPE_CONTENT;
    }

    @Override
    protected BaseViewHolder getItemViewHolder(ViewGroup parent, int viewType) {
        // CONTENT and any other non-header type apart from GAME and NOIMG fall through to the
        // one-image holder. Each layout is inflated with attachToRoot false, so RecyclerView
        // attaches it itself.
        if (viewType == ITEM_TYPE_HEADER) {
            return new HeaderTagsViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_header, parent, false));
        } else if (viewType == ITEM_TYPE_RECOMMAND) {
            return new HeaderCommandViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_news_fast_btn, parent, false));
        } else if (viewType == ITEM_TYPE_GAME) {
            return new GameViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_game, parent, false));
        } else {
            if (viewType == ITEM_TYPE_NOIMG) {
                return new NoImgViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_news_no_pic, parent, false));
            } else {
                return new OneImgViewHolderMe(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_news_one_pic, parent, false));
            }
        }
    }

    /**
     * Banner holder. It loads a JSON list of BannerItemBean from the last row the DatabaseBanner
     * cursor returns, hands the list to BannerViewPager with a Glide image loader, and routes item
     * clicks through the url column.
     */
    private class HeaderViewHolder extends BaseViewHolder {
        private BannerViewPager mBannerViewPager;

        HeaderViewHolder(final View itemView) {
            super(itemView);
            mBannerViewPager = itemView.findViewById(R.id.banner_top_news);
            mBannerViewPager.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            List<BannerItemBean> mDatas = new ArrayList<>();
            // Uses the shared databaseHelper field, which the finally block closes, so each
            // construction opens a new helper instead of reusing an earlier one.
            databaseHelper = new DatabaseBanner(activity);
            Cursor cursor = databaseHelper.queryUrlData();
            try {
                // Returning here still runs the finally block, so the cursor and the helper are
                // closed. None of the banner settings below are applied in that case.
                if (cursor.getCount() == 0) {
                    return;
                } else {
                    // Each pass overwrites value and getbannerurl, so only the last row's strings
                    // remain.
                    while (cursor.moveToNext()) {
                        value = cursor.getString(cursor.getColumnIndex("name"));
                        getbannerurl = cursor.getString(cursor.getColumnIndex("url"));
                    }
                    // The stored name column holds the banner list as JSON
                    Type listType = new TypeToken<ArrayList<BannerItemBean>>() {
                    }.getType();
                    mDatas = new Gson().fromJson(value, listType);
                }
            } finally {
                // Runs on both the early return and the normal exit. The cursor is closed before
                // its helper.
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
                if (databaseHelper != null) {
                    databaseHelper.close();
                }
            }
            // Glide draws each banner image with FIT_XY scaling and a RoundedCorners radius of 20
            // pixels. The chained settings turn on auto-play with a 3000 ms delay and show titles.
            mBannerViewPager.setData(mDatas, new ImageLoaderInterface() {
                @Override
                public void displayImage(Context context, Object path, ImageView view) {
                    view.setScaleType(ImageView.ScaleType.FIT_XY);

                    Glide.with(context)
                            .load(path)
                            .apply(RequestOptions.bitmapTransform(new RoundedCorners(20)))
                            .into(view);
                }
            })
                    .setPageTransformer(new AlphaPageTransformer())
                    .setAutoPlay(true)
                    .setDelayMillis(3000)
                    .setOnBannerItemClickListener(new BannerViewPager.OnBannerItemClickListener() {
                        @Override
                        public void OnClickLister(View view, int position) {
                            String[] titlesarr = new String[getbannerurl.split("\u9694").length];
                            titlesarr = getbannerurl.split("\u9694");
                            // This uses contains rather than startsWith, so a piece with either
                            // scheme anywhere in it goes to WebViewActivity. Every other piece is
                            // passed to PostActivity as a post reference.
                            if (!titlesarr[position].contains("http://") && !titlesarr[position].contains("https://")) {
                                PostActivity.open(activity, titlesarr[position], "\u7ba1\u7406\u5458");
                            } else {
                                Intent intent = new Intent(activity, WebViewActivity.class);
                                intent.putExtra("url", titlesarr[position]);
                                intent.putExtra("toolBarName", "\u65b9\u683c\u793e\u533a");
                                activity.startActivity(intent);
                            }

                        }
                    })
                    .setHaveTitle(true);
        }
    }

    /**
     * Top header row. It stores its five title views in adapter fields so moneyHandler can reach
     * them, opens PostsActivity with fid 44 from the card, and then starts the title fetch.
     */
    private class HeaderTagsViewHolder extends BaseViewHolder {
        CardView btn_jjjlb_tag;

        HeaderTagsViewHolder(final View itemView) {
            super(itemView);
            // These are adapter-level fields, so constructing another HeaderTagsViewHolder
            // replaces the views that moneyHandler updates.
            title1 = itemView.findViewById(R.id.title1);
            title2 = itemView.findViewById(R.id.title2);
            title3 = itemView.findViewById(R.id.title3);
            title4 = itemView.findViewById(R.id.title4);
            title5 = itemView.findViewById(R.id.title5);
            btn_jjjlb_tag = itemView.findViewById(R.id.btn_jjjlb_tag);
            btn_jjjlb_tag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, PostsActivity.class);
                    intent.putExtra("fid", 44);
                    intent.putExtra("title", "\u6398\u91d1\u4ff1\u4e50\u90e8");
                    activity.startActivity(intent);
                }
            });

            // A new request goes out every time this holder is constructed. Its result lands in
            // the shared arrays and is shown by moneyHandler.
            getMoneyData();
        }


    }

    /**
     * Filled by the getMoneyData callback on a background thread and read by moneyHandler, which
     * shows only indexes 0 to 4.
     */
    String[] title_arr = new String[10];
    String[] href_arr = new String[10];
    /**
     * Created while the adapter is constructed, using the no-argument Handler constructor.
     * handleMessage therefore runs on the Looper of the constructing thread. The message is only a
     * signal and carries no data.
     */
    Handler moneyHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // If fewer than five items matched, the later titles show whatever the arrays held
            // before, which is null at first.
            title1.setText(title_arr[0]);
            title2.setText(title_arr[1]);
            title3.setText(title_arr[2]);
            title4.setText(title_arr[3]);
            title5.setText(title_arr[4]);
            super.handleMessage(msg);
        }
    };

    /**
     * Builds a fresh OkHttpClient per call. Its ProxySelector always returns NO_PROXY, so
     * connections ignore any system proxy. enqueue runs the request, and its callback, on OkHttp's
     * own threads.
     */
    private void getMoneyData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                OkHttpClient okHttpClient = new OkHttpClient.Builder()
                        .proxySelector(new ProxySelector() {
                            @Override
                            public List<Proxy> select(URI uri) {
                                return Collections.singletonList(Proxy.NO_PROXY);
                            }

                            @Override
                            public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
                            }
                        })
                        .build();
                Request request = new Request.Builder().url("https://forum.example").get().build();
                Call call = okHttpClient.newCall(request);
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // Failures are only logged, and the title views keep their current text.
                        Log.e("\u6d4b\u8bd5", e + "\u8c03\u7528\u5931\u8d25\u4e86");
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        try {
                            // Reads the whole body as a string. The selector chain narrows to list
                            // items inside one fixed block of the page by element ids. If those
                            // ids change nothing matches, the loop leaves the arrays untouched,
                            // and the message is still sent.
                            String string = response.body().string();
                            Document doc = Jsoup.parse(string);
                            Elements oee = doc.select("div#diy_chart").select("div#frame75TCdq_left").select("div#portal_block_98_content").select("ul>li");
                            // Matches past the 10 that title_arr holds are left out.
                            for (int i = 0; i < oee.size() && i < title_arr.length; i++) {
                                title_arr[i] = oee.get(i).select("a").text();
                                href_arr[i] = oee.get(i).select("a").attr("href");
                            }
                            // The arrays are fully written before this wake-up message goes out.
                            // The handler reads them directly.
                            Message msg = new Message();
                            moneyHandler.sendMessage(msg);

                        } catch (Exception e) {
                            // Any parsing or IO error is printed and swallowed, so no update is
                            // posted.
                            e.printStackTrace();
                        }
                    }
                });
            }

        }).start();

    }

    /**
     * Second header row. It opens AuthorRankActivity from the ll_author6 card, stores the five
     * rank name and avatar views in adapter fields for mHandler, starts getRankData, and then
     * reloads value and getbannerurl from DatabaseBanner.
     */
    private class HeaderCommandViewHolder extends BaseViewHolder {
        private LinearLayout ll_author6;

        HeaderCommandViewHolder(View itemView) {
            super(itemView);
            ll_author6 = (LinearLayout) itemView.findViewById(R.id.ll_author6);
            ll_author6.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, AuthorRankActivity.class);
                    activity.startActivity(intent);
                }
            });
            tv_author1 = (TextView) itemView.findViewById(R.id.tv_author1);
            tv_author2 = (TextView) itemView.findViewById(R.id.tv_author2);
            tv_author3 = (TextView) itemView.findViewById(R.id.tv_author3);
            tv_author4 = (TextView) itemView.findViewById(R.id.tv_author4);
            tv_author5 = (TextView) itemView.findViewById(R.id.tv_author5);

            iv_author1 = (ImageView) itemView.findViewById(R.id.iv_author1);
            iv_author2 = (ImageView) itemView.findViewById(R.id.iv_author2);
            iv_author3 = (ImageView) itemView.findViewById(R.id.iv_author3);
            iv_author4 = (ImageView) itemView.findViewById(R.id.iv_author4);
            iv_author5 = (ImageView) itemView.findViewById(R.id.iv_author5);


            // All ten views are stored before the fetch starts, and mHandler sets each of them
            // when the result arrives.
            getRankData();

            // Repeats the banner-table read done in HeaderViewHolder. The last row's name and url
            // are left in the shared fields that the banner click handler splits.
            databaseHelper = new DatabaseBanner(activity);
            Cursor cursor = databaseHelper.queryUrlData();
            try {
                if (cursor.getCount() == 0) {
                    return;
                } else {
                    while (cursor.moveToNext()) {
                        value = cursor.getString(cursor.getColumnIndex("name"));
                        getbannerurl = cursor.getString(cursor.getColumnIndex("url"));
                    }

                }

            } catch (Exception e) {
                // Unlike HeaderViewHolder, a read failure here is rethrown unchecked after the
                // finally block closes the cursor and the helper, so it surfaces from holder
                // creation.
                throw new RuntimeException(e);
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
                if (databaseHelper != null) {
                    databaseHelper.close();
                }
            }

        }
    }

    /**
     * Same transport as getMoneyData, aimed at the member rank list page. Results go into str_arr
     * and str_arr_avatar and are shown by mHandler.
     */
    private void getRankData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                OkHttpClient okHttpClient = new OkHttpClient.Builder()
                        .proxySelector(new ProxySelector() {
                            @Override
                            public List<Proxy> select(URI uri) {
                                return Collections.singletonList(Proxy.NO_PROXY);
                            }

                            @Override
                            public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
                            }
                        })
                        .build();
                Request request = new Request.Builder().url("https://forum.example/misc.php?mod=ranklist&type=member&view=post&orderby=digestposts&mobile=2").get().build();
                Call call = okHttpClient.newCall(request);
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Log.e("\u6d4b\u8bd5", e + "\u8c03\u7528\u5931\u8d25\u4e86");
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        try {
                            // Entries are the dl.bbda.cl blocks inside div.hasrank under div#ct.
                            // The name is the link text of the second dt, and the avatar is the
                            // img src of the second dd.
                            String string = response.body().string();
                            Document doc = Jsoup.parse(string);
                            Elements oee = doc.select("div#ct").select("div.hasrank").select("dl.bbda.cl");
                            // Each matched entry needs at least two dt and two dd children, or
                            // get(1) throws; the exception is caught, no message is sent, and the
                            // rank views keep their previous content. Entries past the 20 that
                            // str_arr holds are left out.
                            for (int i = 0; i < oee.size() && i < str_arr.length; i++) {
                                str_arr[i] = oee.get(i).select("dt").get(1).select("a").text();
                                str_arr_avatar[i] = oee.get(i).select("dd").get(1).select("img").attr("src");
                            }
                            // Sent even when nothing matched. mHandler then shows whatever the
                            // arrays already hold.
                            Message msg = new Message();
                            mHandler.sendMessage(msg);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

        }).start();
    }

    /**
     * Card for posts whose title carries the game marker. It shows the title with markers removed,
     * a random score, up to three tags parsed from intro, the author, the view count and an icon.
     */
    private class GameViewHolder extends BaseViewHolder {
        TextView articleTitle;
        TextView tv_score;
        TextView authorName;
        TextView viewCount;
        ImageView gaem_icon;
        TextView type_one;
        TextView type_two;
        TextView type_three;

        GameViewHolder(View itemView) {
            super(itemView);
            articleTitle = itemView.findViewById(R.id.article_title);
            tv_score = itemView.findViewById(R.id.tv_score);
            authorName = itemView.findViewById(R.id.author_name);
            viewCount = itemView.findViewById(R.id.view_count);
            gaem_icon = itemView.findViewById(R.id.gaem_icon);
            type_one = itemView.findViewById(R.id.type_one);
            type_two = itemView.findViewById(R.id.type_two);
            type_three = itemView.findViewById(R.id.type_three);
            itemView.findViewById(R.id.card_item_img).setOnClickListener(
                    v -> onBtnItemClick()
            );
        }

        @Override
        void setData(int position) {
            // Positions 0 and 1 are left unshifted here, but getItemType always gives those rows
            // header types, so in practice only positions from 2 reach this holder. With a
            // non-empty galleryDatas, position 4 gives 2, then 1.
            int updatePosition = position >= 2 ? position - 2 : position;
            if (galleryDatas.size() > 0 && updatePosition > 0) {
                updatePosition = updatePosition - 1;
            }
            ArticleListData article = dataSet.get(updatePosition);

            // title starts as the raw title, so it is still set when neither marker is present.
            String title = article.title;
            if (article.title.contains("\u3010\u89c6\u9891\u3011")) {
                title = article.title.replace("\u3010\u89c6\u9891\u3011", "");
            }

            // The second replacement works on the first one's result, so both markers are removed.
            if (article.title.contains("\u3010\u6e38\u620f\u3011")) {
                title = title.replace("\u3010\u6e38\u620f\u3011", "");
            }

            articleTitle.setText(title);
            // Random score between 8.0 and 9.8
            double random_num = new Random().nextDouble() * (9.8 - 8) + 8;
            // nextDouble lies in [0, 1), so the raw value runs from 8.0 to just under 9.8; for
            // example, 0.5 gives 8.9. %.1f rounds it, so 9.79 shows as 9.8, and it uses the
            // default locale's decimal separator. A new score is drawn on every bind, including
            // the rebind after a click.
            String v1 = String.format("%.1f", random_num);
            tv_score.setText(v1);

            // Game tags sit between two "vigame" markers, separated by semicolons
            String intro = article.intro;
            // Needs two distinct occurrences. With one occurrence, or none, indexOf equals
            // lastIndexOf (both are -1 when absent), and the else branch clears the tags.
            if (intro.indexOf("vigame") < intro.lastIndexOf("vigame")) {
                // The 6 skips the length of "vigame". The tags are taken from just after the first
                // marker up to the last one, so "xvigameA;B;CvigameY" gives "A;B;C". An intro with
                // only one marker has no tags.
                String substring = intro.substring(intro.indexOf("vigame") + 6, intro.lastIndexOf("vigame"));
                // The other semicolon character is turned into ASCII ';' first, so both separators
                // split alike. copyOf keeps at most three parts and pads with null. Example:
                // A;B;C;D gives A, B, C, while A;B gives A, B, null.
                String replaceAll = substring.replace("\uff1b", ";");
                String[] s1 = Arrays.copyOf(replaceAll.split(";"), 3);
                // Missing parts show empty, and so do all three when intro has no tags.
                type_one.setText(s1[0]);
                type_two.setText(s1[1]);
                type_three.setText(s1[2]);
            } else {
                // All three tag views are set in both branches, so a recycled holder never keeps
                // an earlier post's tags.
                type_one.setText("");
                type_two.setText("");
                type_three.setText("");
            }

            String author = article.author;
            authorName.setText(author);
            viewCount.setText(article.viewCount);

            // When one_image equals this placeholder string, Glide is still asked to load it. On
            // error, or when the value is null, it shows one of six default backgrounds picked at
            // random. nextInt(6) yields 0 to 5, and 5 lands in default.
            if ("\u65e0".equals(article.one_image)) {
                int i = new Random().nextInt(6);
                int defaultImage = R.drawable.deflat_index_bg;
                switch (i) {
                    case 0:
                        defaultImage = R.drawable.deflat_index_bg;
                        break;
                    case 1:
                        defaultImage = R.drawable.deflat_index_bg1;
                        break;
                    case 2:
                        defaultImage = R.drawable.deflat_index_bg2;
                        break;
                    case 3:
                        defaultImage = R.drawable.deflat_index_bg3;
                        break;
                    case 4:
                        defaultImage = R.drawable.deflat_index_bg4;
                        break;
                    default:
                        defaultImage = R.drawable.deflat_index_bg5;
                        break;
                }
                Glide.with(activity).load(article.one_image).error(defaultImage).fallback(defaultImage).into(gaem_icon);
            } else {
                // Any other value loads as given. deflat_index_bg shows on error, or when the
                // value is null, which is when Glide uses fallback.
                Glide.with(activity).load(article.one_image).error(R.drawable.deflat_index_bg).fallback(R.drawable.deflat_index_bg).into(gaem_icon);
            }
        }

        /**
         * Click handler using the same row-to-article mapping as setData, fed from
         * getAdapterPosition(). A click while the row has no adapter position does nothing.
         */
        void onBtnItemClick() {
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            int updatePosition = getAdapterPosition() >= 2 ? getAdapterPosition() - 2 : getAdapterPosition();
            if (updatePosition > 0 && galleryDatas.size() > 0) {
                updatePosition = updatePosition - 1;
            }
            ArticleListData click = dataSet.get(updatePosition);
            // isRead is set at most once per post. notifyItemChanged schedules a rebind of this
            // row at its current adapter position.
            if (click.isRead == false) {
                click.isRead = true;
                notifyItemChanged(getAdapterPosition());
            }
            // Titles carrying the video marker open PostVideoActivity and all others open
            // PostActivity, both with titleUrl and author.
            if (click.title.contains("\u3010\u89c6\u9891\u3011")) {
                PostVideoActivity.open(activity, click.titleUrl, click.author);
            } else {
                PostActivity.open(activity, click.titleUrl, click.author);
            }
        }
    }

    /**
     * Text-only card. It shows the time label, a badge chosen by theme_fid, the tv_top_post and
     * tv_jinghua_post flags taken from type, the flame icons, the title and the reply count.
     */
    private class NoImgViewHolder extends BaseViewHolder {
        TextView articleTitle;
        TextView reply_count;

        TextView tv_top_post, tv_jinghua_post, replay_time, vip_exclusive;
        ImageView iv_huo_icon, iv_huo_icon1, iv_huo_icon2;

        NoImgViewHolder(View itemView) {
            super(itemView);
            articleTitle = itemView.findViewById(R.id.article_title);
            reply_count = itemView.findViewById(R.id.reply_count);
            tv_top_post = itemView.findViewById(R.id.tv_top_post);
            tv_jinghua_post = itemView.findViewById(R.id.tv_jinghua_post);
            replay_time = itemView.findViewById(R.id.replay_time);
            vip_exclusive = itemView.findViewById(R.id.vip_exclusive);
            iv_huo_icon = itemView.findViewById(R.id.iv_huo_icon);
            iv_huo_icon1 = itemView.findViewById(R.id.iv_huo_icon1);
            iv_huo_icon2 = itemView.findViewById(R.id.iv_huo_icon2);

            itemView.findViewById(R.id.card_item_img).setOnClickListener(
                    v -> onBtnItemClick()
            );
        }

        @Override
        void setData(int position) {
            // Same index mapping as getItemType. With an empty galleryDatas, position 2 reads
            // dataSet[0] and position 3 reads dataSet[1].
            int updatePosition = position >= 2 ? position - 2 : position;
            if (galleryDatas.size() > 0 && updatePosition > 0) {
                updatePosition = updatePosition - 1;
            }
            ArticleListData article = dataSet.get(updatePosition);

            String title = article.title;

            // Recent posts get a red time label
            if (article.postTime.contains("\u79d2\u524d") || article.postTime.contains("\u5206\u949f\u524d") || article.postTime.contains("\u5c0f\u65f6\u524d")) {
                replay_time.setTextColor(Color.RED);
            } else {
                // Other times use opaque grey #ff5f5f5f. Both branches set the colour because
                // holders are recycled and would otherwise keep red.
                ColorStateList colorStateList = ColorStateList.valueOf(Color.parseColor("#ff5f5f5f"));
                replay_time.setTextColor(colorStateList);
            }
            replay_time.setText(article.postTime);

            // Background and text come from two separate lookups keyed by theme_fid. 55 gets its
            // own text but the default blue background, and 54 shares that background with the
            // default. Adding a value means updating both lookups.
            if (article.theme_fid.equals("53")) {
                vip_exclusive.setBackgroundResource(R.drawable.badge_editor);
            } else if (article.theme_fid.equals("101")) {
                vip_exclusive.setBackgroundResource(R.drawable.badge_editor_light_blue);
            } else if (article.theme_fid.equals("73")) {
                vip_exclusive.setBackgroundResource(R.drawable.badge_editor_yellow);
            } else if (article.theme_fid.equals("72")) {
                vip_exclusive.setBackgroundResource(R.drawable.badge_editor_green);
            } else if (article.theme_fid.equals("99")) {
                vip_exclusive.setBackgroundResource(R.drawable.badge_editor_pink);
            } else if (article.theme_fid.equals("54")) {
                vip_exclusive.setBackgroundResource(R.drawable.badge_editor_blue);
            } else if (article.theme_fid.equals("74")) {
                vip_exclusive.setBackgroundResource(R.drawable.badge_editor_dark_blue);
            } else if (article.theme_fid.equals("96")) {
                vip_exclusive.setBackgroundResource(R.drawable.badge_editor_orange);
            } else {
                vip_exclusive.setBackgroundResource(R.drawable.badge_editor_blue);
            }

            // A string switch compares with equals, so theme_fid must be non-null. Unknown values
            // get the default label.
            switch (article.theme_fid) {

                case "53":
                    vip_exclusive.setText("\u79d1\u6280\u65e5\u62a5");
                    break;
                case "54":
                    vip_exclusive.setText("\u4ea7\u54c1\u5b89\u5229");
                    break;
                case "55":
                    vip_exclusive.setText("\u793e\u533a\u5927\u4e8b\u4ef6");
                    break;
                case "72":
                    vip_exclusive.setText("\u751f\u6d3b\u6742\u8c08");
                    break;
                case "73":
                    vip_exclusive.setText("Ai\u63a2\u7d22");
                    break;
                case "74":
                    vip_exclusive.setText("\u798f\u5229\u7f8a\u6bdb");
                    break;
                case "96":
                    vip_exclusive.setText("\u8df3\u86a4\u5e02\u573a");
                    break;
                case "99":
                    vip_exclusive.setText("\u5947\u6280\u6deb\u5de7");
                    break;
                case "101":
                    vip_exclusive.setText("\u6280\u672f\u4ea4\u6d41");
                    break;
                default:
                    vip_exclusive.setText("\u65b9\u683c\u793e\u533a");
                    break;
            }

            // type is checked with contains, so a type string holding both flags shows both labels
            // at once.
            if (article.type.contains("\u7f6e\u9876")) {
                tv_top_post.setVisibility(View.VISIBLE);
            } else {
                tv_top_post.setVisibility(View.GONE);
            }

            if (article.type.contains("\u7cbe\u534e")) {
                tv_jinghua_post.setVisibility(View.VISIBLE);
            } else {
                tv_jinghua_post.setVisibility(View.GONE);
            }
            // One to three flame icons depending on the reply count
            if (Integer.valueOf(article.replayCount) > 50) {
                iv_huo_icon.setVisibility(View.VISIBLE);
                iv_huo_icon1.setVisibility(View.VISIBLE);
                iv_huo_icon2.setVisibility(View.VISIBLE);
            } else if (Integer.valueOf(article.replayCount) > 30) {
                iv_huo_icon.setVisibility(View.VISIBLE);
                iv_huo_icon1.setVisibility(View.VISIBLE);
                iv_huo_icon2.setVisibility(View.GONE);
            } else if (Integer.valueOf(article.replayCount) > 10) {
                iv_huo_icon.setVisibility(View.VISIBLE);
                iv_huo_icon1.setVisibility(View.GONE);
                iv_huo_icon2.setVisibility(View.GONE);
            } else {
                iv_huo_icon.setVisibility(View.GONE);
                iv_huo_icon1.setVisibility(View.GONE);
                iv_huo_icon2.setVisibility(View.GONE);
            }

            // The second replacement works on the first one's result, so both markers are removed.
            if (article.title.contains("\u3010\u89c6\u9891\u3011")) {
                title = article.title.replace("\u3010\u89c6\u9891\u3011", "");
            }

            if (article.title.contains("\u3010\u6e38\u620f\u3011")) {
                title = title.replace("\u3010\u6e38\u620f\u3011", "");
            }

            articleTitle.setText(title);

            // Only the exact string "0" shows the fixed label. Every other string, including "00",
            // is shown as given.
            if (article.replayCount.equals("0")) {
                reply_count.setText("\u8ba8\u8bba");
            } else {
                reply_count.setText(article.replayCount);
            }
        }

        /**
         * Same position mapping, read marking and activity routing as
         * GameViewHolder.onBtnItemClick.
         */
        void onBtnItemClick() {
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            int updatePosition = getAdapterPosition() >= 2 ? getAdapterPosition() - 2 : getAdapterPosition();
            if (updatePosition > 0 && galleryDatas.size() > 0) {
                updatePosition = updatePosition - 1;
            }
            ArticleListData click = dataSet.get(updatePosition);
            if (click.isRead == false) {
                click.isRead = true;
                notifyItemChanged(getAdapterPosition());
            }
            if (click.title.contains("\u3010\u89c6\u9891\u3011")) {
                PostVideoActivity.open(activity, click.titleUrl, click.author);
            } else {
                PostActivity.open(activity, click.titleUrl, click.author);
            }
        }

    }

    /**
     * Default post card. It follows the same time, flag, flame, title, badge and reply rules as
     * NoImgViewHolder and adds the post image in one_image.
     */
    private class OneImgViewHolderMe extends BaseViewHolder {
        TextView articleTitle;
        TextView reply_count;
        ImageView one_image;

        TextView tv_top_post, tv_jinghua_post, replay_time, vip_exclusive;
        ImageView iv_huo_icon, iv_huo_icon1, iv_huo_icon2;

        OneImgViewHolderMe(View itemView) {
            super(itemView);
            articleTitle = itemView.findViewById(R.id.article_title);
            replay_time = itemView.findViewById(R.id.replay_time);
            reply_count = itemView.findViewById(R.id.reply_count);
            one_image = itemView.findViewById(R.id.one_image);
            vip_exclusive = itemView.findViewById(R.id.vip_exclusive);
            tv_top_post = itemView.findViewById(R.id.tv_top_post);
            tv_jinghua_post = itemView.findViewById(R.id.tv_jinghua_post);
            iv_huo_icon = itemView.findViewById(R.id.iv_huo_icon);
            iv_huo_icon1 = itemView.findViewById(R.id.iv_huo_icon1);
            iv_huo_icon2 = itemView.findViewById(R.id.iv_huo_icon2);

            itemView.findViewById(R.id.card_item_img).setOnClickListener(
                    v -> onBtnItemClick()
            );
        }

        @Override
        void setData(int position) {
            // With a non-empty galleryDatas, position 6 gives 4, then 3, so it reads dataSet[3].
            int updatePosition = position >= 2 ? position - 2 : position;
            if (galleryDatas.size() > 0 && updatePosition > 0) {
                updatePosition = updatePosition - 1;
            }
            ArticleListData article = dataSet.get(updatePosition);

            String title = article.title;
            // Recent posts get a red time label
            if (article.postTime.contains("\u79d2\u524d") || article.postTime.contains("\u5206\u949f\u524d") || article.postTime.contains("\u5c0f\u65f6\u524d")) {
                replay_time.setTextColor(Color.RED);
            } else {
                ColorStateList colorStateList = ColorStateList.valueOf(Color.parseColor("#ff5f5f5f"));
                replay_time.setTextColor(colorStateList);
            }
            replay_time.setText(article.postTime);

            if (article.type.contains("\u7f6e\u9876")) {
                tv_top_post.setVisibility(View.VISIBLE);
            } else {
                tv_top_post.setVisibility(View.GONE);
            }

            if (article.type.contains("\u7cbe\u534e")) {
                tv_jinghua_post.setVisibility(View.VISIBLE);
            } else {
                tv_jinghua_post.setVisibility(View.GONE);
            }

            // One to three flame icons depending on the reply count
            if (Integer.valueOf(article.replayCount) > 50) {
                iv_huo_icon.setVisibility(View.VISIBLE);
                iv_huo_icon1.setVisibility(View.VISIBLE);
                iv_huo_icon2.setVisibility(View.VISIBLE);
            } else if (Integer.valueOf(article.replayCount) > 30) {
                iv_huo_icon.setVisibility(View.VISIBLE);
                iv_huo_icon1.setVisibility(View.VISIBLE);
                iv_huo_icon2.setVisibility(View.GONE);
            } else if (Integer.valueOf(article.replayCount) > 10) {
                iv_huo_icon.setVisibility(View.VISIBLE);
                iv_huo_icon1.setVisibility(View.GONE);
                iv_huo_icon2.setVisibility(View.GONE);
            } else {
                iv_huo_icon.setVisibility(View.GONE);
                iv_huo_icon1.setVisibility(View.GONE);
                iv_huo_icon2.setVisibility(View.GONE);
            }
            if (article.title.contains("\u3010\u89c6\u9891\u3011")) {
                title = article.title.replace("\u3010\u89c6\u9891\u3011", "");
            }

            if (article.title.contains("\u3010\u6e38\u620f\u3011")) {
                title = title.replace("\u3010\u6e38\u620f\u3011", "");
            }

            articleTitle.setText(title);

            // As in NoImgViewHolder, badge colour and badge text come from separate lookups that
            // have to be kept in step.
            if (article.theme_fid.equals("53")) {
                vip_exclusive.setBackgroundResource(R.drawable.badge_editor);
            } else if (article.theme_fid.equals("101")) {
                vip_exclusive.setBackgroundResource(R.drawable.badge_editor_light_blue);
            } else if (article.theme_fid.equals("73")) {
                vip_exclusive.setBackgroundResource(R.drawable.badge_editor_yellow);
            } else if (article.theme_fid.equals("72")) {
                vip_exclusive.setBackgroundResource(R.drawable.badge_editor_green);
            } else if (article.theme_fid.equals("99")) {
                vip_exclusive.setBackgroundResource(R.drawable.badge_editor_pink);
            } else if (article.theme_fid.equals("54")) {
                vip_exclusive.setBackgroundResource(R.drawable.badge_editor_blue);
            } else if (article.theme_fid.equals("74")) {
                vip_exclusive.setBackgroundResource(R.drawable.badge_editor_dark_blue);
            } else if (article.theme_fid.equals("96")) {
                vip_exclusive.setBackgroundResource(R.drawable.badge_editor_orange);
            } else {
                vip_exclusive.setBackgroundResource(R.drawable.badge_editor_blue);
            }

            switch (article.theme_fid) {

                case "53":
                    vip_exclusive.setText("\u79d1\u6280\u65e5\u62a5");
                    break;
                case "54":
                    vip_exclusive.setText("\u4ea7\u54c1\u5b89\u5229");
                    break;
                case "55":
                    vip_exclusive.setText("\u793e\u533a\u5927\u4e8b\u4ef6");
                    break;
                case "72":
                    vip_exclusive.setText("\u751f\u6d3b\u6742\u8c08");
                    break;
                case "73":
                    vip_exclusive.setText("Ai\u63a2\u7d22");
                    break;
                case "74":
                    vip_exclusive.setText("\u798f\u5229\u7f8a\u6bdb");
                    break;
                case "96":
                    vip_exclusive.setText("\u8df3\u86a4\u5e02\u573a");
                    break;
                case "99":
                    vip_exclusive.setText("\u5947\u6280\u6deb\u5de7");
                    break;
                case "101":
                    vip_exclusive.setText("\u6280\u672f\u4ea4\u6d41");
                    break;
                default:
                    vip_exclusive.setText("\u65b9\u683c\u793e\u533a");
                    break;
            }

            // Only the exact string "0" is replaced by the fixed label.
            if (article.replayCount.equals("0")) {
                reply_count.setText("\u8ba8\u8bba");
            } else {
                reply_count.setText(article.replayCount);
            }

            // Glide shows deflat_index_bg when the load fails or one_image is null. Unlike
            // GameViewHolder, no random default is used here.
            Glide.with(activity).load(article.one_image).error(R.drawable.deflat_index_bg).fallback(R.drawable.deflat_index_bg).into(one_image);
        }

        void onBtnItemClick() {
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            // Same mapping as setData, taken from getAdapterPosition after the NO_POSITION check,
            // so a click on a row that is being removed does nothing.
            int updatePosition = getAdapterPosition() >= 2 ? getAdapterPosition() - 2 : getAdapterPosition();
            if (updatePosition > 0 && galleryDatas.size() > 0) {
                updatePosition = updatePosition - 1;
            }
            ArticleListData click = dataSet.get(updatePosition);
            if (click.isRead == false) {
                click.isRead = true;
                notifyItemChanged(getAdapterPosition());
            }
            if (click.title.contains("\u3010\u89c6\u9891\u3011")) {
                PostVideoActivity.open(activity, click.titleUrl, click.author);
            } else {
                PostActivity.open(activity, click.titleUrl, click.author);
            }
        }
    }

    private List<BannerItemBean> getViewPagerDatas() {
        List<BannerItemBean> mDatas = null;
        return mDatas;
    }

    /**
     * Written by both header holders from the last DatabaseBanner row. value is parsed as banner
     * JSON once, but getbannerurl is split only at click time, so it reflects whichever holder
     * read the table most recently.
     */
    private String value = null;
    private String getbannerurl = null;
    /**
     * Reassigned by each holder that reads the banner table, and closed again before that
     * constructor finishes.
     */
    private DatabaseBanner databaseHelper;

    /**
     * Set by HeaderCommandViewHolder and written by mHandler. Only the most recently constructed
     * holder's views receive updates.
     */
    ImageView iv_author1, iv_author2, iv_author3, iv_author4, iv_author5;
    TextView tv_author1, tv_author2, tv_author3, tv_author4, tv_author5;
    LinearLayout ll_title1, ll_title2, ll_title3, ll_title4, ll_title5;
    /**
     * Set by HeaderTagsViewHolder and written by moneyHandler, with the same latest-holder rule.
     */
    TextView title1, title2, title3, title4, title5;
    /**
     * Filled by the getRankData callback. Twenty slots are parsed, but mHandler shows only indexes
     * 0 to 4.
     */
    String[] str_arr = new String[20];
    String[] str_arr_avatar = new String[20];

    /**
     * Same no-argument Handler as moneyHandler, bound to the Looper of the thread that constructs
     * the adapter.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // These views are non-null when the message arrives, because getRankData is only
            // started from the HeaderCommandViewHolder constructor after it sets them.
            tv_author1.setText(str_arr[0]);
            tv_author2.setText(str_arr[1]);
            tv_author3.setText(str_arr[2]);
            tv_author4.setText(str_arr[3]);
            tv_author5.setText(str_arr[4]);
            // Avatar slots left unfilled are null, and Glide's fallback then shows
            // deflat_index_bg. Failed loads show the same drawable through error.
            Glide.with(activity).load(str_arr_avatar[0]).error(R.drawable.deflat_index_bg).fallback(R.drawable.deflat_index_bg).into(iv_author1);
            Glide.with(activity).load(str_arr_avatar[1]).error(R.drawable.deflat_index_bg).fallback(R.drawable.deflat_index_bg).into(iv_author2);
            Glide.with(activity).load(str_arr_avatar[2]).error(R.drawable.deflat_index_bg).fallback(R.drawable.deflat_index_bg).into(iv_author3);
            Glide.with(activity).load(str_arr_avatar[3]).error(R.drawable.deflat_index_bg).fallback(R.drawable.deflat_index_bg).into(iv_author4);
            Glide.with(activity).load(str_arr_avatar[4]).error(R.drawable.deflat_index_bg).fallback(R.drawable.deflat_index_bg).into(iv_author5);
            super.handleMessage(msg);
        }
    };

}
