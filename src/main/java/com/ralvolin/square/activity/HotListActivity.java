/*
 * Fetches HTML pages from one of nine site sections, parses each page into article rows (title,
 * time, link) and shows them in a pull-to-refresh list. A tag tap or a refresh stores the section
 * URL in current_url and calls getData, which sends an HTTP GET. A success whose URL still matches
 * current_url is parsed off the main thread by getPostsRs, and its rows go to getDataCompete,
 * which replaces the adapter's data and sets the footer state. Request failures, or an error text
 * found in the page, set loadErrText, which the adapter shows as its failure text. The toolbar
 * title can also open a sub-forum picker that changes fid and refreshes.
 */
package com.ralvolin.square.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ralvolin.square.R;
import com.ralvolin.square.adapter.HotListAdapter;
import com.ralvolin.square.database.MyDB;
import com.ralvolin.square.listener.HidingScrollListener;
import com.ralvolin.square.listener.LoadMoreListener;
import com.ralvolin.square.model.ArticleListData;
import com.ralvolin.square.model.Forum;
import com.ralvolin.square.myhttp.HttpUtil;
import com.ralvolin.square.myhttp.ResponseHandler;
import com.ralvolin.square.myhttp.SyncHttpClient;
import com.ralvolin.square.utils.DimenUtils;
import com.ralvolin.square.utils.GetId;
import com.ralvolin.square.utils.RuisUtils;
import com.ralvolin.square.widget.MyListDivider;
import com.ralvolin.square.widget.MySpinner;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class HotListActivity extends BaseActivity implements LoadMoreListener.OnLoadMoreListener,View.OnClickListener {
    public static final String TAG = "HotListActivity";

    private RecyclerView mRecyclerView;
    RecyclerView.LayoutManager mLayoutManager;
    private HotListAdapter adapter;
    private List<ArticleListData> datas;
    protected SwipeRefreshLayout refreshLayout;

    /**
     * Forum id from the launching intent, sent to NewPostActivity and compared with sub-forum
     * picks. If extras exist but lack "fid", getInt returns 0 and replaces this default.
     */
    private int fid = 72;
    /**
     * currentPage is only ever set to 1 in this class, so every completed load replaces the rows
     * rather than appending. maxPage is written by the parser and compared with currentPage to
     * choose the footer state.
     */
    private int currentPage = 1;
    private int maxPage = 1;

    private FloatingActionButton btnRefresh;
    private String title;

    boolean isEnableLoadMore = false;
    boolean isHideZhiding = false;

    /**
     * Written by the background parse and by the failure handler, and cleared on each successful
     * response, so it holds the reason for the latest failure.
     */
    private String loadErrText;
    private MyDB myDB = null;

    private ArrayList<Forum> subForums;

    private TextView alltags_id;
    private TextView first_tag_id;
    private TextView second_tag_id;
    private TextView threeth_tag_id;
    private TextView fourth_tag_id;
    private TextView fifth_tag_id;
    private TextView sixth_tag_id;
    private TextView seventh_tag_id;
    private TextView eight_tag_id;
    /**
     * The section whose answer is wanted. getData's success handler drops any response for a
     * different URL, so a slow earlier tab cannot overwrite a later one.
     */
    private String current_url = "https://readep.com/tiktok";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        subForums = new ArrayList<>();
        datas = new ArrayList<>();

        setContentView(R.layout.activity_hot_list);

        alltags_id = (TextView) findViewById(R.id.alltags_id);
        first_tag_id = (TextView) findViewById(R.id.first_tag_id);
        second_tag_id = (TextView) findViewById(R.id.second_tag_id);
        threeth_tag_id = (TextView) findViewById(R.id.threeth_tag_id);
        fourth_tag_id = (TextView) findViewById(R.id.fourth_tag_id);
        fifth_tag_id = (TextView) findViewById(R.id.fifth_tag_id);
        sixth_tag_id = (TextView) findViewById(R.id.sixth_tag_id);
        seventh_tag_id = findViewById(R.id.seventh_tag_id);
        eight_tag_id = (TextView) findViewById(R.id.eight_tag_id);
        alltags_id.setOnClickListener(this);
        first_tag_id.setOnClickListener(this);
        second_tag_id.setOnClickListener(this);
        threeth_tag_id.setOnClickListener(this);
        fourth_tag_id.setOnClickListener(this);
        fifth_tag_id.setOnClickListener(this);
        sixth_tag_id.setOnClickListener(this);
        seventh_tag_id.setOnClickListener(this);
        eight_tag_id.setOnClickListener(this);

        // Without extras, the default fid and a null title are kept, and the toolbar is built with
        // that null title.
        if (getIntent().getExtras() != null) {
            fid = getIntent().getExtras().getInt("fid");
            title = getIntent().getExtras().getString("title");
        }
        initToolBar(true, title);

        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        refreshLayout.setColorSchemeResources(
                R.color.red_light,
                R.color.green_light,
                R.color.blue_light,
                R.color.orange_light
        );
        // The spinner starts 60dp, converted to pixels, from the top; the end offset adds 60 raw
        // pixels to that.
        int top = DimenUtils.dip2px(this, 60);
        refreshLayout.setProgressViewOffset(true, top, top + 60);

        final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        // Read once at creation, so a later change to this setting applies only when the activity
        // is created again.
        isHideZhiding = sp.getBoolean("setting_hide_zhidin", false);

        // getType returns 0, so the linear-list branch is the one that runs.
        if (getType() == 1) {
            isEnableLoadMore = false;
            mLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
            mRecyclerView.setHasFixedSize(false);

            addToolbarMenu(R.drawable.ic_column_change_24dp).setOnClickListener(this);

        } else {
            mLayoutManager = new LinearLayoutManager(this);
            mRecyclerView.addItemDecoration(new MyListDivider(this, DividerItemDecoration.VERTICAL));
            // onLoadMore is empty, so reaching the end of the list starts no further request.
            mRecyclerView.addOnScrollListener(new LoadMoreListener((LinearLayoutManager) mLayoutManager, this, 8));
        }

        adapter = new HotListAdapter(HotListActivity.this, datas, getType());
        if (getType() == 1)
            adapter.setEnablePlaceHolder(false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(adapter);

        myDB = new MyDB(HotListActivity.this);

        // init runs before the first request so the refresh spinner is already showing while the
        // default section loads.
        datas.clear();
        init();
        getData("https://readep.com/tiktok");
    }

    private void init() {
        refreshLayout.setRefreshing(true);
        refreshLayout.setOnRefreshListener(this::refresh);
        // Both callbacks are empty, so scrolling neither hides nor shows anything.
        mRecyclerView.addOnScrollListener(new HidingScrollListener(getResources().getDimensionPixelSize(R.dimen.toolbarHeight)) {
            @Override
            public void onHide() {
            }

            @Override
            public void onShow() {
            }
        });
    }

    private void refresh() {
        refreshLayout.setRefreshing(true);
        // Resetting the page counters makes getDataCompete clear the old rows instead of
        // appending. The tab shown last is loaded again.
        currentPage = 1;
        maxPage = 1;
        getData(current_url);
    }

    private void getData(String url) {
        // The footer is put in state 1 before each request; the code below uses 2 after a failure
        // and 3 when no page is left.
        adapter.changeLoadMoreState(1);
        HttpUtil.get(url, new ResponseHandler() {
            @Override
            public void onSuccess(byte[] responseBody) {
                // A tab tapped since this request started has its own request; this answer is stale.
                if (!url.equals(current_url)) {
                    return;
                }
                loadErrText = null;
                // The bytes are decoded with the platform default charset.
                String resp = new String(responseBody);

                // Parsing happens on a background thread. For any other type, the response is
                // dropped and the spinner keeps running.
                if (getType() == 0) {
                    new getPostsRs().execute(resp);
                }

            }

            @Override
            public void onFailure(Throwable e) {
                // Only the login error triggers the login check and its text; other errors show
                // the plain failure text.
                if (e != null && e == SyncHttpClient.NeedLoginError) {
                    isLogin();
                }
                loadErrText = e == SyncHttpClient.NeedLoginError ? "需要登陆" : "加载失败";

                adapter.setLoadFailedText(loadErrText);
                refreshLayout.postDelayed(() -> refreshLayout.setRefreshing(false), 500);
                adapter.changeLoadMoreState(2);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Tag taps change current_url before fetching, so a response for the previous tab is
        // discarded. They do not reset paging or start the refresh spinner.
        switch (v.getId()) {
            case R.id.alltags_id:
                current_url = "https://readep.com/tiktok";
                getData(current_url);
                break;
            case R.id.first_tag_id:
                current_url = "https://readep.com/weibo";
                getData(current_url);
                break;
            case R.id.second_tag_id:
                current_url = "https://readep.com/zhihu";
                getData(current_url);
                break;
            case R.id.threeth_tag_id:
                current_url = "https://readep.com/huxiu";
                getData(current_url);
                break;
            case R.id.fourth_tag_id:
                current_url = "https://readep.com/bilibili";
                getData(current_url);
                break;
            case R.id.fifth_tag_id:
                current_url = "https://readep.com/36kr";
                getData(current_url);
                break;
            case R.id.sixth_tag_id:
                current_url = "https://readep.com/douban";
                getData(current_url);
                break;
            case R.id.seventh_tag_id:
                current_url = "https://readep.com/ttmtpost";
                getData(current_url);
                break;
            case R.id.eight_tag_id:
                current_url = "https://readep.com/163tech";
                getData(current_url);
                break;
            // In grid mode the toolbar button toggles between one and two columns. Otherwise it
            // opens NewPostActivity with request code 0, but only after isLogin() returns true.
            case R.id.menu:
                if (getType() == 1) {
                    StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) mLayoutManager;
                    if (layoutManager.getSpanCount() == 1) {
                        layoutManager.setSpanCount(2);
                    } else {
                        layoutManager.setSpanCount(1);
                    }
                } else if (isLogin()) {
                    Intent intent = new Intent(HotListActivity.this, NewPostActivity.class);
                    intent.putExtra("fid", fid);
                    intent.putExtra("title", title);
                    startActivityForResult(intent, 0);
                }
                break;
            default:
                break;


        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both branches refresh on RESULT_OK, so the request code does not change the outcome.
        if (requestCode == 210) {
            if (resultCode == Activity.RESULT_OK) {
                refresh();
            }
        } else {
            if (resultCode == Activity.RESULT_OK) {
                refresh();
            }
        }
    }

    private void getDataCompete(List<ArticleListData> datas) {
        // Null comes from getPostsRs when the page contains an error text, which is already stored
        // in loadErrText.
        if (datas == null) {
            adapter.setLoadFailedText(loadErrText);
            adapter.changeLoadMoreState(2);
        } else {
            // setSubForums wires up the picker on a first-page result when sub-forums are listed.
            if (subForums.size() > 0 && currentPage == 1) {
                int select;
                for (select = 0; select < subForums.size(); select++) {
                    if (subForums.get(select).fid == fid) {
                        break;
                    }
                }
                setSubForums();
            }
            // Example: with 20 old rows and 15 new ones, the list is cleared and notified, last
            // becomes 0, and rows 0 to 14 are reported as inserted.
            if (currentPage == 1) {
                this.datas.clear();
                adapter.notifyDataSetChanged();
            }
            int last = this.datas.size();
            this.datas.addAll(datas);
            adapter.notifyItemRangeInserted(last, datas.size());
            // With no pager found, maxPage equals currentPage, so the footer shows state 3.
            if (currentPage < maxPage) {
                adapter.changeLoadMoreState(1);
            } else {
                adapter.changeLoadMoreState(3);
            }
        }

        isEnableLoadMore = true;

        // The 500 ms delay keeps the spinner visible briefly even when a response arrives at once.
        refreshLayout.postDelayed(() -> refreshLayout.setRefreshing(false), 500);
    }

    /**
     * Shows a popup of subForums under the tapped view. Picking a different forum updates fid and
     * the title, then reloads.
     */
    private final View.OnClickListener changeSubForumClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            final MySpinner sp = new MySpinner(view.getContext());
            sp.setData(subForums);
            sp.setListener((id, v) -> {
                Log.i(TAG, "current:" + HotListActivity.this.fid + ",clicked " + id + ", clicked fid:" + subForums.get(id).fid);
                // Picking the forum already shown returns without dismissing, so the popup stays
                // open.
                if (subForums.get(id).fid == HotListActivity.this.fid) // selected
                    return;
                HotListActivity.this.fid = subForums.get(id).fid;
                HotListActivity.this.title = subForums.get(id).name;
                HotListActivity.this.setTitle(title);
                sp.dismiss();
                refresh();
            });
            // The popup is 60% of the screen width, capped at 200dp.
            int width = (int) Math.min(DimenUtils.getScreenWidth() * 0.6, DimenUtils.dip2px(view.getResources(), 200));
            sp.setWidth(width);
            // x is how far the view's centre lies from the screen's centre. Example: screen
            // 1080px, popup 600px, view at x=400 with width 200: x = 500 - 540 = -40, and the
            // offset is -200 + 40 = -160. The popup spans 240 to 840, centred at 540, as long as
            // the view's parent starts at the screen's left edge.
            int x = (int) (view.getX() + view.getWidth() / 2) - DimenUtils.getScreenWidth() / 2;
            sp.showAsDropDown(view, -(width - view.getWidth()) / 2 - x, DimenUtils.dip2px(view.getResources(), 3));
        }
    };

    /**
     * Makes the toolbar title and arrow open the sub-forum picker. If the toolbar is missing,
     * nothing happens.
     */
    private void setSubForums() {
        View toolbar = findViewById(R.id.myToolBar);
        if (toolbar != null) {
            ImageView arrow = toolbar.findViewById(R.id.arrow);
            // A visible arrow means the listeners are already set, so repeated first-page loads do
            // not wire them again.
            if (arrow.getVisibility() == View.VISIBLE)
                return;
            ((TextView) toolbar.findViewById(R.id.title)).setOnClickListener(changeSubForumClickListener);
            arrow.setVisibility(View.VISIBLE);
            arrow.setOnClickListener(changeSubForumClickListener);
        }
    }

    // 0 = list, 1 = album grid
    private int getType() {

        // Always 0, so the grid code paths are never taken.
        return 0;
    }

    /**
     * Parses page HTML into rows on a worker thread, then hands the result to getDataCompete on
     * the main thread.
     */
    private class getPostsRs extends AsyncTask<String, Void, List<ArticleListData>> {

        @Override
        protected List<ArticleListData> doInBackground(String... params) {
            String pageData = params[0];
            // If the page contains an error text, it is stored and null is returned, so
            // getDataCompete shows the failure state.
            String errorText = RuisUtils.getErrorTextPC(pageData);
            if (errorText != null) {
                loadErrText = errorText;
                Log.e("getPostsRs", "load failed: " + loadErrText);
                return null;
            }

            List<ArticleListData> calist = new ArrayList<>();
            Document doc = Jsoup.parse(pageData);

            String tag;
            // get datas
            Elements postlist = doc.select("div.list-content").select("div.list-ul-items").select("div.subitem");
            for (Element post : postlist) {


                String c = post.select("h3").select("strong.title").text();
                String t = post.select("h3").select("i.time").text();
                // The row id is the href of the heading's link, as written in the page.
                String id = post.select("h3").select("a").attr("href");


                // The same fixed value goes into every row.
                Integer num = 0xFF050505;

                // Only links whose href starts with forum.php?mod=forumdisplay count as a tag, and
                // an empty match leaves the row's tag unset.
                tag = post.select("em a[href^=forum.php?mod=forumdisplay]").text();
                ArticleListData post_content = new ArticleListData("", c, "", id, "", "", "", t, "", "", num, "", "");

                if (!TextUtils.isEmpty(tag)) {
                    post_content.tag = tag;
                }
                calist.add(post_content);
            }
            // Without a .pg pager, the current page is treated as the last.
            Element head = doc.select(".pg").first();
            if (head == null) {
                maxPage = currentPage;
            } else {
                maxPage = GetId.getNumber(head.select("label span").text());
            }

            // The rows pass through MyDB before being returned, and this database work also runs
            // on the worker thread.
            return myDB.handReadHistoryList(calist);

        }

        @Override
        protected void onPostExecute(List<ArticleListData> datas) {

            getDataCompete(datas);
        }

    }

    /**
     * Called by the LoadMoreListener attached in onCreate; its empty body means no further pages
     * are fetched.
     */
    @Override
    public void onLoadMore() {

    }


}
