/*
 * Shows one forum section as a two-column grid of thread cards, with pull-to-refresh, paging on
 * scroll and four tabs that pick a thread-type filter. Each load resets or advances currentPage,
 * then sends a request through HttpUtil. A successful reply goes to a getPostsRs task that parses
 * the HTML with Jsoup into ArticleListData off the main thread and passes the rows through MyDB.
 * getDataCompete then appends them on the main thread. The fields currentPage, maxPage,
 * isEnableLoadMore, typeid, fid and loadErrText are shared by the request callbacks, the parser
 * and the scroll listener, and isEnableLoadMore keeps one page request running at a time.
 */
package com.ralvolin.square.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ralvolin.square.App;
import com.ralvolin.square.R;
import com.ralvolin.square.adapter.SelectedListAdapter;
import com.ralvolin.square.database.MyDB;
import com.ralvolin.square.listener.HidingScrollListener;
import com.ralvolin.square.listener.LoadMoreListener;
import com.ralvolin.square.model.ArticleListData;
import com.ralvolin.square.myhttp.HttpUtil;
import com.ralvolin.square.myhttp.ResponseHandler;
import com.ralvolin.square.myhttp.SyncHttpClient;
import com.ralvolin.square.utils.DimenUtils;
import com.ralvolin.square.utils.GetId;
import com.ralvolin.square.utils.RuisUtils;
import com.ralvolin.square.widget.MyListDivider;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Serves as the load-more callback for the grid and as the click handler for the four filter tabs.
 */
public class MakeMoneyActivity extends BaseActivity implements LoadMoreListener.OnLoadMoreListener, View.OnClickListener {
    private String title;
    /**
     * Forum id sent as the fid query parameter; every tab handler sets it back to "98".
     */
    private String fid = "98";
    /**
     * One-based page number for the next request; onLoadMore raises it, and refresh and
     * gameSortData set it back to 1.
     */
    private int currentPage = 1;
    /**
     * Last page number, parsed from the pager of each reply; paging continues only while
     * currentPage is below it.
     */
    private int maxPage = 1;
    private List<ArticleListData> datas;
    private SelectedListAdapter adapter;
    private TextView join_id;
    private TextView over_id;
    private TextView allwork_id;
    private TextView learning_id;
    /**
     * Error text shown by the adapter; failures and the parser set it, and a successful reply
     * clears it to null.
     */
    private String loadErrText;
    RecyclerView.LayoutManager mLayoutManager;
    private RecyclerView mRecyclerView;
    protected SwipeRefreshLayout refreshLayout;
    /**
     * Load-more stays off until the first reply finishes, and isHideZhiding is filled from
     * preferences in onCreate before any parsing.
     */
    boolean isEnableLoadMore = false, isHideZhiding = false;
    private MyDB myDB = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_make_money);
        initToolBar(true, "掘金活动");
        datas = new ArrayList<>();
        allwork_id = findViewById(R.id.allwork_id);
        join_id = findViewById(R.id.join_id);
        learning_id = findViewById(R.id.learning_id);
        over_id = findViewById(R.id.over_id);
        mRecyclerView = findViewById(R.id.recycler_view);
        refreshLayout = findViewById(R.id.refresh_layout);
        refreshLayout.setColorSchemeResources(R.color.red_light, R.color.green_light, R.color.blue_light, R.color.orange_light);

        // The start offset is 60dp in pixels, and the end adds 60 raw pixels; at density 2 this
        // gives 120 and 180.
        int mDistanceY = DimenUtils.dip2px(this, 60);
        refreshLayout.setProgressViewOffset(true, mDistanceY, mDistanceY + 60);

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        // When this preference is true, the parser drops pinned threads.
        isHideZhiding = sp.getBoolean("setting_hide_zhidin", false);

        // GridLayoutManager is a subclass of LinearLayoutManager, so the cast passed to
        // LoadMoreListener succeeds.
        mLayoutManager = new GridLayoutManager(this, 2);
//分割线
        mRecyclerView.addItemDecoration(new MyListDivider(this, DividerItemDecoration.VERTICAL));
//创建适配器
        mRecyclerView.addOnScrollListener(new LoadMoreListener((LinearLayoutManager) mLayoutManager, this, 8));
        // getType always returns 0, so every adapter here is built with the same type.
        adapter = new SelectedListAdapter(this, datas, getType());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(adapter);
        myDB = new MyDB(this);
        datas.clear();
        // init runs before getData so the spinner is showing and the swipe listener is attached
        // when the first request goes out.
        init();
        getData();

        allwork_id.setOnClickListener(this);
        join_id.setOnClickListener(this);
        learning_id.setOnClickListener(this);
        over_id.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each tab builds a fresh layout manager and adapter over the same datas list, empties it,
        // and stores the filter in typeid and fid so that paging and refresh keep it. It then
        // calls gameSortData, which resets paging before the request.
        switch (v.getId()) {
            case R.id.allwork_id:
                mLayoutManager = new GridLayoutManager(this, 2);
//创建适配器
                mRecyclerView.addOnScrollListener(new LoadMoreListener((LinearLayoutManager) mLayoutManager, this, 8));
                adapter = new SelectedListAdapter(this, datas, getType());
                mRecyclerView.setLayoutManager(mLayoutManager);
                mRecyclerView.setAdapter(adapter);
                datas.clear();
                // The value "all" makes getSortData build a URL with no type filter.
                typeid = "all";
                fid = "98";
                gameSortData("all", "98");
                break;

            case R.id.join_id:
                mLayoutManager = new GridLayoutManager(this, 2);
//创建适配器
                mRecyclerView.addOnScrollListener(new LoadMoreListener((LinearLayoutManager) mLayoutManager, this, 8));
                adapter = new SelectedListAdapter(this, datas, getType());
                mRecyclerView.setLayoutManager(mLayoutManager);
                mRecyclerView.setAdapter(adapter);
                datas.clear();
                fid = "98";
                typeid = "94";
                gameSortData("94", "98");
                break;

            case R.id.learning_id:
                mLayoutManager = new GridLayoutManager(this, 2);
//创建适配器
                mRecyclerView.addOnScrollListener(new LoadMoreListener((LinearLayoutManager) mLayoutManager, this, 8));
                adapter = new SelectedListAdapter(this, datas, getType());
                mRecyclerView.setLayoutManager(mLayoutManager);
                mRecyclerView.setAdapter(adapter);
                datas.clear();
                fid = "98";
                typeid = "95";
                gameSortData("95", "98");
                break;

            case R.id.over_id:
                mLayoutManager = new GridLayoutManager(this, 2);
//创建适配器
                mRecyclerView.addOnScrollListener(new LoadMoreListener((LinearLayoutManager) mLayoutManager, this, 8));
                adapter = new SelectedListAdapter(this, datas, getType());
                mRecyclerView.setLayoutManager(mLayoutManager);
                mRecyclerView.setAdapter(adapter);
                datas.clear();
                typeid = "96";
                fid = "98";
                gameSortData("96", "98");
                break;
        }

    }

    private final View.OnClickListener changeSubForumClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

        }
    };

    @Override
    public void onLoadMore() {
        // Load-more is switched off here and switched back on only when the request ends, so
        // scrolling cannot start a second page request while one is running.
        if (isEnableLoadMore && currentPage < maxPage) {
            currentPage++;
            isEnableLoadMore = false;
            // An empty typeid means no tab has been chosen yet, so the request uses the unfiltered
            // getData path.
            if (typeid.equals("")) {
                getData();
            } else {
                getSortData(typeid, fid);
            }
        }
    }

    /**
     * Fixed adapter type shared by every adapter this activity creates.
     */
    private int getType() {
        return 0;
    }

    private void init() {
        // The spinner is shown here for the first load that onCreate starts right after.
        refreshLayout.setRefreshing(true);
        refreshLayout.setOnRefreshListener(this::refresh);
        // The scroll listener gets the toolbar height in pixels as its threshold.
        mRecyclerView.addOnScrollListener(new HidingScrollListener(this.getResources().getDimensionPixelSize(R.dimen.toolbarHeight)) {
            @Override
            public void onHide() {
            }

            @Override
            public void onShow() {

            }

        });
    }

    /**
     * Setting currentPage back to 1 makes getDataCompete clear the list before it adds the first
     * page of the reply.
     */
    private void refresh() {
        refreshLayout.setRefreshing(true);
        currentPage = 1;
        maxPage = 1;
        if (typeid.equals("")) {
            getData();
        } else {
            getSortData(typeid, fid);
        }
    }

    private void getData() {
        // In this class, state 1 marks the footer as loading, 2 as failed and 3 as no more pages.
        adapter.changeLoadMoreState(1);
        // With fid "98" and page 1, the path is forum.php?mod=forumdisplay&fid=98&page=1&mobile=2.
        HttpUtil.get("forum.php?mod=forumdisplay&fid=" + fid + "&page=" + currentPage + "&mobile=2", new ResponseHandler() {
            @Override
            public void onSuccess(byte[] response) {
                loadErrText = null;
                // new String(byte[]) decodes with the platform default charset.
                String htmlStr = new String(response);
                // Parsing runs in the background task, whose onPostExecute passes the rows to
                // getDataCompete.
                new getPostsRs().execute(htmlStr);
            }

            @Override
            public void onFailure(Throwable error) {
                if (error != null) {
                    // This is an identity check against the shared NeedLoginError instance; any
                    // other error skips the login prompt and shows the plain failure text.
                    if (error == SyncHttpClient.NeedLoginError) {
                        isLogin();
                    }
                }
                // Login errors get the login text, and every other failure, including a null
                // error, gets the generic failure text.
                loadErrText = error == SyncHttpClient.NeedLoginError ? "需要登陆" : "加载失败";
                // As in getDataCompete, a later scroll may retry the page that failed.
                isEnableLoadMore = true;
                adapter.setLoadFailedText(loadErrText);
                // The spinner is hidden after 500 ms and not at once.
                refreshLayout.postDelayed(() -> refreshLayout.setRefreshing(false), 500);
                adapter.changeLoadMoreState(2);
            }
        });
    }

    private String typeid = "";

    /**
     * Builds the filtered list URL and shares the reply and failure handling with getData. For
     * example, typeid "94", forumId "98" and page 2 give
     * forum.php?mod=forumdisplay&fid=98&typeid=94&filter=typeid&typeid=94&mobile=2&page=2.
     */
    private void getSortData(String typeid, String forumId) {
        adapter.changeLoadMoreState(1);
        String url;
        if (typeid.equals("all")) {
            url = "forum.php?mod=forumdisplay&fid=" + forumId + "&page=" + currentPage + "&mobile=2";
        } else {
            url = "forum.php?mod=forumdisplay&fid=" + forumId + "&typeid=" + typeid + "&filter=typeid&typeid=" + typeid + "&mobile=2" + "&page=" + currentPage;
        }
        HttpUtil.get(url, new ResponseHandler() {
            @Override
            public void onSuccess(byte[] response) {
                loadErrText = null;
                String htmlStr = new String(response);
                new getPostsRs().execute(htmlStr);
            }

            @Override
            public void onFailure(Throwable error) {
                if (error != null) {
                    if (error == SyncHttpClient.NeedLoginError) {
                        isLogin();
                    }
                }
                loadErrText = error == SyncHttpClient.NeedLoginError ? "需要登陆" : "加载失败";
                isEnableLoadMore = true;
                adapter.setLoadFailedText(loadErrText);
                refreshLayout.postDelayed(() -> refreshLayout.setRefreshing(false), 500);
                adapter.changeLoadMoreState(2);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 210 is the one showLoginDialog uses for the login screen; since both
        // branches refresh on RESULT_OK, any result that comes back OK reloads the list from page
        // 1.
        if (requestCode == 210) {
            if (resultCode == RESULT_OK) {
                refresh();
            }
        } else {
            if (resultCode == RESULT_OK) {
                refresh();
            }
        }
    }

    /**
     * A null result means the parser found an error page, and loadErrText already holds its text.
     * Otherwise page 1 replaces the list and later pages append to it. For example, with 20 rows
     * shown and 15 new ones, the adapter is told about 15 items inserted at position 20.
     */
    private void getDataCompete(List<ArticleListData> result) {
        if (result == null) {
            adapter.setLoadFailedText(loadErrText);
            adapter.changeLoadMoreState(2);
        } else {
            if (currentPage == 1) {
                datas.clear();
                adapter.notifyDataSetChanged();
            }
            int mPos = datas.size();
            datas.addAll(result);
            adapter.notifyItemRangeInserted(mPos, result.size());
            // The footer stays in the loading state while more pages exist and switches to no more
            // pages on the last one.
            if (currentPage < maxPage) {
                adapter.changeLoadMoreState(1);

            } else {
                adapter.changeLoadMoreState(3);
            }
        }
        // Load-more is turned back on after both success and failure, so a later scroll can
        // request the next page or retry the one that failed.
        isEnableLoadMore = true;
        refreshLayout.postDelayed(() -> refreshLayout.setRefreshing(false), 500);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean isLogin() {
        // An empty uid from App counts as logged out; the method then opens the login prompt and
        // returns false.
        if (TextUtils.isEmpty(App.getUid(this))) {
            showLoginDialog();
            return false;
        }
        return true;
    }

    @Override
    public void showLoginDialog() {
        // The positive button opens WxLoginActivity with request code 210, and onActivityResult
        // refreshes the list when that returns RESULT_OK.
        new AlertDialog.Builder(this)
                .setTitle("需要登录")
                .setMessage("您还没有登录，要去登录吗？")
                .setPositiveButton("登录", (dialog, which) -> startActivityForResult(new Intent(this, WxLoginActivity.class), 210))
                .setNegativeButton("取消", null)
                .setCancelable(true)
                .create()
                .show();
    }

    //解析帖子列表页
    private class getPostsRs extends AsyncTask<String, Void, List<ArticleListData>> {
        /**
         * Runs on a worker thread and writes maxPage and loadErrText directly, which onLoadMore
         * and getDataCompete then read.
         */
        @Override
        protected List<ArticleListData> doInBackground(String... strings) {
            String htmlStr = strings[0];

            // When the page holds a forum error message, parsing stops and null is returned, which
            // getDataCompete shows as a failure.
            String errInfo = RuisUtils.getErrorTextPC(htmlStr);
            if (errInfo != null) {
                loadErrText = errInfo;
                Log.e("getPostsRs", "load failed: " + loadErrText);
                return null;
            }

            List<ArticleListData> datas = new ArrayList<>();
            Document document = Jsoup.parse(htmlStr);
            // Each li under the thread-list box is one thread card.
            Elements elements = document.select("div.threadlist_box").select("ul>li");
            for (Element singleElement : elements) {
                //标题或图片
                String title = "";
                //类型：普通/置顶/投票
                String type = "置顶";
                // The type starts as the pinned label and stays that way only when a span in the
                // row contains that label.
                String span = singleElement.select("span").text();
                if (span.contains(type)) {
                    if (isHideZhiding) {
                        continue;
                    }
                } else {
                    //悬赏帖判定
                    Element xsElement = singleElement.selectFirst("tr > th > span.xi1");
                    // A reply-reward thread gets a type made of the coin prefix and the number
                    // GetId.getNumber pulls from that span text.
                    if (xsElement != null && xsElement.text().contains("回帖奖励")) {
                        type = "金币:" + GetId.getNumber(xsElement.text());
                    } else {
                        //普通帖判定
                        Element imgElement = singleElement.selectFirst(".icn a");
                        // For other rows, the title of the icon link picks vote, closed or normal,
                        // and rows without an icon are normal.
                        if (imgElement != null) {
                            String imgTitle = imgElement.attr("title");
                            if (imgTitle.startsWith("投票")) {
                                type = "投票";
                            } else if (imgTitle.startsWith("关闭的主题")) {
                                type = "关闭";
                            } else {
                                type = "normal";
                            }
                        } else {
                            type = "normal";
                        }
                    }
                }

                //日期
                String datestr = singleElement.select("div.info").select("p.fic8")
                        .select("span").eq(0).text();
                // Items with no date, such as ad rows, are skipped before any other field is read.
                if (datestr.equals("")) {
                    continue;
                }
                //内容
                String content = singleElement.select("div.info").select("p.message")
                        .text();

                //ID
                String id = singleElement.select("div.info").select("a").attr("href");

                //图片
                Integer img = -16448251;
                // The image URL is the site root joined to the trimmed src of the cover image.
                String imgUrl = "https://bbs.forum-site.example/" +
                        singleElement.select("div.cover").select("div.img").select("img")
                                .attr("src").trim();
                //作者
                String person = singleElement.select("div.people")
                        .select("a.name").text();

                //用户ID
                String personId = singleElement.select("div.people")
                        .select("a.face").attr("href");

                //日期
                String rushDate = singleElement.select("div.people")
                        .select("span.time").text();

                //查看量
                String inspector = singleElement.select("div.info").select("p.detail")
                        .select("em.dm-eye")
                        .text();

                //回复量
                String answer = singleElement.select("div.info").select("p.detail")
                        .select("em.dm-chat-s")
                        .text();
                // A missing reply count is shown as "0".
                if (answer.equals("")) {
                    answer = "0";
                }

                //板块分类
                String name = singleElement.select("em a[href^=forum.php?mod=forumdisplay]").text();

                // Because datestr is never empty at this point, this test only drops rows that
                // have no author name.
                if (datestr.length() > 0 && person.length() > 0) {
                    datas.add(new ArticleListData(type, datestr, title, id, person,
                            "", imgUrl, rushDate, inspector, answer, img, content, ""));
                    if (!TextUtils.isEmpty(name)) {
                        // The board name becomes the tag of the row just added, and only when it
                        // is not empty.
                        datas.get(datas.size() - 1).tag = name;
                    }
                }
            }

            //判断最大页数
            Element pageEle = document.select(".pg").first();
            // With no pager on the page, maxPage equals currentPage, so onLoadMore will not
            // request another page.
            if (pageEle == null) {
                maxPage = currentPage;
            } else {
                String maxPageStr = pageEle.select("label span").text();
                maxPage = GetId.getNumber(maxPageStr);
            }
            // The parsed rows pass through MyDB.handReadHistoryList, and its return value becomes
            // the task result.
            return myDB.handReadHistoryList(datas);
        }

        @Override
        protected void onPostExecute(List<ArticleListData> datas) {
            getDataCompete(datas);
        }

    }


    //根据下拉类型  加载内容。
    public void gameSortData(String typeid, String fid) {

        refreshLayout.setRefreshing(true);
        currentPage = 1;
        maxPage = 1;
        getSortData(typeid, fid);
    }

}
