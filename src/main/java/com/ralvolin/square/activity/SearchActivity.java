/*
 * Searches the forum by keyword and lists the threads found. Each successful search replaces the
 * list with rows parsed from the result page, and the adapter's footer reports the state: loading
 * while the request runs, failed on error, and no more once rows are shown. A result that is the
 * forum's login page also brings up the login dialog.
 */
package com.ralvolin.square.activity;

import android.net.Uri;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvolin.square.R;
import com.ralvolin.square.adapter.SearchListAdapter;
import com.ralvolin.square.model.ListType;
import com.ralvolin.square.model.SimpleListData;
import com.ralvolin.square.myhttp.HttpUtil;
import com.ralvolin.square.myhttp.ResponseHandler;
import com.ralvolin.square.myhttp.SyncHttpClient;
import com.ralvolin.square.widget.MyListDivider;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

import java.util.ArrayList;
import java.util.List;

/** Searches the forum's threads: title, author, and a tap opens the thread. */
public class SearchActivity extends BaseActivity {
    private final List<SimpleListData> datas = new ArrayList<>();
    private SearchListAdapter adapter;
    private EditText input;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        initToolBar(true, "搜索");
        input = findViewById(R.id.search_input);
        RecyclerView list = findViewById(R.id.recycler_view);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.addItemDecoration(new MyListDivider(this, DividerItemDecoration.VERTICAL));
        adapter = new SearchListAdapter(ListType.SEARCH, this, datas);
        // Without the placeholder the footer stays one row high, so an empty list shows a short
        // line rather than a full-height one.
        adapter.setEnablePlaceHolder(false);
        // Starts in state 3, so before any search the footer reads no more instead of showing a
        // spinner.
        adapter.changeLoadMoreState(3);
        list.setAdapter(adapter);
        findViewById(R.id.search_btn).setOnClickListener(v -> search());
    }

    private void search() {
        String word = input.getText().toString().trim();
        if (word.isEmpty()) {
            Toast.makeText(this, "请输入要搜索的内容", Toast.LENGTH_SHORT).show();
            return;
        }
        adapter.changeLoadMoreState(1);
        // Uri.encode percent-encodes the word, so "a b" goes out as "a%20b" and characters such as
        // & cannot break the query.
        HttpUtil.get("search.php?mod=forum&srchtxt=" + Uri.encode(word) + "&searchsubmit=yes&mobile=2", new ResponseHandler() {
            @Override
            public void onSuccess(byte[] response) {
                // Cleared only on success, so a failed search keeps the previous results on
                // screen.
                datas.clear();
                // Each li under div.threadlist becomes a row: the first link's text as title, the
                // .by text as author, and the link's href as the thread address.
                for (Element item : Jsoup.parse(new String(response)).select("div.threadlist li")) {
                    Element link = item.selectFirst("a");
                    datas.add(new SimpleListData(link.text(), item.select(".by").text(), link.attr("href")));
                }
                adapter.notifyDataSetChanged();
                adapter.changeLoadMoreState(3);
            }

            @Override
            public void onFailure(Throwable error) {
                // Compared by identity, which works because SyncHttpClient throws this one shared
                // instance for the login page.
                if (error == SyncHttpClient.NeedLoginError) {
                    // Used for its side effect: with no stored uid it shows the login dialog.
                    isLogin();
                }
                adapter.setLoadFailedText("搜索失败");
                adapter.changeLoadMoreState(2);
            }
        });
    }
}
