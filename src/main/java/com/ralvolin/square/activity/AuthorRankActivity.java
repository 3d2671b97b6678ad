/*
 * Shows a ranked list of forum members parsed from one ranking page. onCreate connects the
 * RecyclerView to an adapter backed by the shared datas list and starts an HTTP GET. On success,
 * getPostsRs parses the HTML off the main thread, and getDataCompete appends the rows and sets the
 * adapter's footer state. currentPage, maxPage and isEnableLoadMore link the scroll callback to
 * the load path: each finished load turns load-more back on, and onLoadMore turns it off until the
 * next load completes.
 */
package com.ralvolin.square.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvolin.square.R;
import com.ralvolin.square.adapter.RankListAdapter;
import com.ralvolin.square.database.MyDB;
import com.ralvolin.square.listener.HidingScrollListener;
import com.ralvolin.square.listener.LoadMoreListener;
import com.ralvolin.square.model.ArticleListData;
import com.ralvolin.square.myhttp.HttpUtil;
import com.ralvolin.square.myhttp.ResponseHandler;
import com.ralvolin.square.myhttp.SyncHttpClient;
import com.ralvolin.square.utils.RuisUtils;
import com.ralvolin.square.widget.MyListDivider;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.select.Elements;

public class AuthorRankActivity extends BaseActivity implements LoadMoreListener.OnLoadMoreListener, View.OnClickListener {

    /**
     * The adapter holds this same list by reference, so every change to it is followed by a notify
     * call on the adapter.
     */
    private List<ArticleListData> datas;
    private RankListAdapter adapter;
    private String loadErrText;
    private RecyclerView mRecyclerView;
    RecyclerView.LayoutManager mLayoutManager;
    private int currentPage = 1;
    /**
     * Only ever set to 1, so currentPage < maxPage is false and each successful load ends in
     * footer state 3.
     */
    private int maxPage = 1;
    boolean isEnableLoadMore = false;
    private MyDB myDB = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_author_rank);

        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_rank);

        View back = findViewById(R.id.iv_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });



        datas = new ArrayList<>();
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.addItemDecoration(new MyListDivider(this, DividerItemDecoration.VERTICAL));
        mRecyclerView.addOnScrollListener(new LoadMoreListener((LinearLayoutManager) mLayoutManager, this, 8));
        adapter = new RankListAdapter(this, datas, getType());
        // getType returns 0, so the placeholder stays enabled.
        if (getType() == 1) adapter.setEnablePlaceHolder(false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(adapter);

        myDB = new MyDB(this);

        // Cleared before the first request so the first page starts from an empty list.
        datas.clear();
        init();
        getData("https://bbs.forum.example/misc.php?mod=ranklist&type=member&view=post&orderby=digestposts&mobile=2");
    }

    @Override
    public void onLoadMore() {
        // Only getDataCompete sets this flag to true, so at most one load-more trigger is accepted
        // per completed load.
        if (!isEnableLoadMore) return;
        if (currentPage < maxPage) {
            currentPage++;
        }
        isEnableLoadMore = false;
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Adds a second scroll listener that uses the toolbar height as its threshold; its hide and
     * show callbacks do nothing.
     */
    private void init() {
        mRecyclerView.addOnScrollListener(new HidingScrollListener(getResources().getDimensionPixelSize(R.dimen.toolbarHeight)) {
            @Override
            public void onHide() {
            }

            @Override
            public void onShow() {
            }
        });
    }


    private int getType() {
        return 0;
    }

    /**
     * Going back to page 1 makes getDataCompete replace the list instead of appending to it.
     */
    private void refresh() {
        currentPage = 1;
        maxPage = 1;
        String url;
        url = "https://bbs.forum.example/misc.php?mod=ranklist&type=member&view=post&orderby=digestposts&mobile=2";
        getData(url);
    }

    private void getData(String url) {
        // Footer state 1 is set while loading and again while more pages remain; state 2 goes with
        // a failure text, and state 3 is set once currentPage reaches maxPage.
        adapter.changeLoadMoreState(1);
        HttpUtil.get(url, new ResponseHandler() {
            @Override
            public void onSuccess(byte[] response) {
                loadErrText = null;
                // The bytes are decoded with the platform default charset.
                String html = new String(response);
                switch (getType()) {
                    case 0:
                        // jsoup parsing runs in an AsyncTask off the main thread, and the result
                        // returns through onPostExecute.
                        new getPostsRs().execute(html);
                        break;
                    case 1:
                        break;
                }
            }

            @Override
            public void onFailure(Throwable error) {
                // Only the login error calls isLogin and shows its text. Every failure shows
                // adapter state 2.
                if (error != null && error == SyncHttpClient.NeedLoginError) {
                    isLogin();
                }
                loadErrText = error == SyncHttpClient.NeedLoginError ? "需要登陆" : "加载失败";
                adapter.setLoadFailedText(loadErrText);
                adapter.changeLoadMoreState(2);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both branches refresh only on RESULT_OK, whatever the request code is.
        if (requestCode == 210) {
            if (resultCode == RESULT_OK) refresh();
        } else {
            if (resultCode == RESULT_OK) refresh();
        }
    }

    private void getDataCompete(List<ArticleListData> result) {
        // A null result means doInBackground found an error text on the page, and loadErrText
        // already holds that text.
        if (result == null) {
            adapter.setLoadFailedText(loadErrText);
            adapter.changeLoadMoreState(2);
        } else {
            // On page 1 the old rows are removed first, so a refresh replaces the list rather than
            // appending to it.
            if (currentPage == 1) {
                datas.clear();
                adapter.notifyDataSetChanged();
            }
            // For example, with 10 existing rows and 5 parsed ones, insertion is reported at
            // positions 10 through 14.
            int size = datas.size();
            datas.addAll(result);
            adapter.notifyItemRangeInserted(size, result.size());
            if (currentPage < maxPage) adapter.changeLoadMoreState(1);
            else adapter.changeLoadMoreState(3);
        }
        // Set after both success and failure, so a later scroll can trigger load-more again.
        isEnableLoadMore = true;
    }

    private class getPostsRs extends AsyncTask<String, Void, List<ArticleListData>> {
        @Override
        protected List<ArticleListData> doInBackground(String... params) {
            String html = params[0];
            // A non-null error text stops parsing and is stored for getDataCompete to show as the
            // failure text.
            String errorText = RuisUtils.getErrorTextPC(html);
            if (errorText != null) {
                loadErrText = errorText;
                Log.e("getPostsRs", "load failed: " + loadErrText);
                return null;
            }

            List<ArticleListData> result = new ArrayList<>();
            org.jsoup.nodes.Document doc = Jsoup.parse(html);
            // Each dl.bbda.cl inside div.hasrank under div#ct is one ranked member row.
            Elements rs = doc.select("div#ct").select("div.hasrank").select("dl.bbda.cl");
            for (int i = 0; i < rs.size(); i++) {
                String post = "";
                String title = "";
                String cdate = "";
                String content = "";
                // The author is the link text of the second dt, and the count is the link text of
                // the third dd; a row with fewer of these elements makes get throw
                // IndexOutOfBoundsException.
                String author = rs.get(i).select("dt").get(1).select("a").text();
                // attr returns an empty string when no image in dd.avt has a src.
                String img = rs.get(i).select("dd.avt").select("img").attr("src");
                String count = rs.get(i).select("dd").get(2).select("a").text();
                String pid = "";
                int type = 0;
                // Only the author, avatar and count carry data; every other field stays empty and
                // the type is 0.
                result.add(new ArticleListData(post, title, cdate, content, author, img, pid, "", "", "", type, count, ""));
            }
            // The list passes through myDB.handReadHistoryList, and its return value is what
            // getDataCompete receives on the main thread.
            return myDB.handReadHistoryList(result);

        }

        @Override
        protected void onPostExecute(List<ArticleListData> listData) {
            getDataCompete(listData);
        }
    }
}
