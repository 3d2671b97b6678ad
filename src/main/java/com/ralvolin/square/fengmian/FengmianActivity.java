/*
 * Shows a two-column grid of items fetched as a JSON array from a fixed endpoint. A worker thread
 * queues an OkHttp request, and the callback parses each element into an Aibot that is appended to
 * the shared data list. When parsing finishes, the callback posts an empty Message to mHandler,
 * which attaches the layout manager and a new AilistAdapter on the UI thread. onCreate starts the
 * fetch before it assigns recyclerView and layoutManager, and the handler reads both fields, so
 * they must be set before that message is handled.
 */
package com.ralvolin.square.fengmian;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvolin.square.R;
import com.ralvolin.square.fengmian.adapter.AilistAdapter;
import com.ralvolin.square.fengmian.bean.Aibot;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FengmianActivity extends AppCompatActivity {
    private RecyclerView recyclerView;

    private AilistAdapter adapter;

    //定义一个下载Aibot对象列表,用于存放下载Aibot信息.
    private List<Aibot> data = new ArrayList<>();

    private GridLayoutManager layoutManager; // 布局

    //用于保存下载的数据
    private String aibot_id,aibot_url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fengmian);
        // Passing true makes a tap on the logo finish this activity instead of hiding the logo.
        initToolBar(true, "新闻榜");
        updateAilist(); //从服务器获取Aibot数据.
        recyclerView = findViewById(R.id.recycler_view);
        // The grid is only created here; it is attached to the RecyclerView in mHandler once the
        // data has arrived.
        layoutManager = new GridLayoutManager(this, 2);

    };

    /**
     * Runs a thread whose only job is to build and queue the request; the response is handled on
     * OkHttp's own callback thread.
     */
    private void updateAilist() {
        //采用线程对数据进行读取.
        new Thread(new Runnable(){
            public void run(){
                // The selector returns NO_PROXY for every URI, so the request ignores any system
                // proxy.
                OkHttpClient mOkHttpClient = new OkHttpClient.Builder()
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
                String url = "https://www.api.example/aibotlist.php";
                final Request request = new Request.Builder()
                        .url(url)
                        .get()    //设置为Get请求
                        .build();
                //创建一个Call
                final Call call = mOkHttpClient.newCall(request);
                //执行请求
                call.enqueue(new okhttp3.Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        //请求失败
                        Log.e("测试", e + "调用失败了");
                    }
                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        try {
                            // The body can be read only once, so it is copied to a string before
                            // parsing.
                            String itemdata = response.body().string();  //拿到响应数据，
                            // The top level must be a JSON array; otherwise the outer catch logs
                            // the error, no message is sent and the grid is never filled.
                            JSONArray array = new JSONArray(itemdata);
                            for (int i = 0; i < array.length(); i++) {
                                try {
                                    // Each element is read as a string and parsed again. An
                                    // element missing any of the four keys throws, is logged and
                                    // skipped, and the loop goes on: for three elements where the
                                    // second lacks "time", data ends with two items.
                                    JSONObject object1 = new JSONObject(array.getString(i));  //拿到具体应用对象
                                    //拿到具体数据
                                    aibot_id = object1.getString("id");
                                    aibot_url = object1.getString("url");
                                    String aibot_name = object1.getString("name");
                                    String aibot_time = object1.getString("time");
                                    //创建一个AIBOT

                                    Aibot aibot = new  Aibot(aibot_id,aibot_name,aibot_url,aibot_time);
                                    //装入数据表
                                    data.add(aibot);    //在这里数据已经拿到数据
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            // The message carries no payload; its arrival alone triggers display,
                            // and it is sent even for an empty array, which gives an adapter with
                            // zero items.
                            Message message = new Message();
                            mHandler.sendMessage(message);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }).start();  //添加完毕后，开启线程进行读取网络数据.
    }

    /**
     * Built with no Looper argument, so it binds to the thread that constructs the activity and
     * updates the views there.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            recyclerView.setLayoutManager(layoutManager);
            // A new adapter is made for each message, but it wraps the same list.
            adapter = new AilistAdapter(data);
            recyclerView.setAdapter(adapter);
            super.handleMessage(msg);
        }
    };

    //创建标题栏
    protected void initToolBar(boolean showBack, String title) {
        View myToolBar = findViewById(R.id.myToolBar);
        // Without a toolbar view in the layout, neither the title nor the logo handling is
        // applied.
        if (myToolBar != null) {
            TextView titleTextView = myToolBar.findViewById(R.id.title);
            titleTextView.setText(title);
            if (showBack) {
                findViewById(R.id.logo).setOnClickListener(view -> {
                    finish();
                });
            }else{
                findViewById(R.id.logo).setVisibility(View.GONE);
            }
        }
    }
}
