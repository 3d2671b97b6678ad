/*
 * Fills grid cards from a list of Aibot items and turns card taps into one of two actions. Each
 * bind shows the item's time text and loads the image at its url through Glide with caching turned
 * off. A tap opens a dialog: the positive button starts WebActivity with the value passed as
 * aibot_name in the "url" extra, and the negative button opens a second confirmation. Confirming
 * sends a GET with the item id on a background OkHttp call and shows a toast at once. mHandler1
 * shows a second toast only if the response body contains the success text. mlist is the caller's
 * own list, so the item count follows its contents.
 */
package com.ralvolin.square.fengmian.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.ralvolin.square.App;
import com.ralvolin.square.R;
import com.ralvolin.square.fengmian.bean.Aibot;
import com.ralvolin.square.tools.WebActivity;
import com.ralvolin.square.widget.view.RecycleImageView;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Binds Aibot items to cards. Tapping a card offers to open the item in WebActivity or to
 * report it as used up.
 */
public class AilistAdapter extends RecyclerView.Adapter<AilistAdapter.ViewHolder> {
    //后台反馈成功后,输出TOAST消息.
    Handler mHandler1 = new Handler() {
        // Runs on the looper of the thread that created the adapter and uses the application-wide
        // App.context rather than a view's context.
        @Override
        public void handleMessage(Message msg) {
            Toast.makeText(App.context,"反馈成功！", Toast.LENGTH_SHORT).show();
            super.handleMessage(msg);
        }
    };

    /**
     * The same list object the activity fills; it is not copied.
     */
    private List<Aibot> mlist;

    public AilistAdapter(List<Aibot> apklist) {
        mlist = apklist;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tool_name;

        TextView tv_id;
        CardView ll_click;

        RecycleImageView one_image;

        public ViewHolder(View view) {
            super(view);
            tool_name = view.findViewById(R.id.tool_name);
            tv_id = view.findViewById(R.id.tv_id);

            ll_click = view.findViewById(R.id.ll_click);

            one_image = view.findViewById(R.id.one_image);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the item view to the parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_hongbao_fengmian, parent, false); //载入布局文件.导入子项布局文件
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Aibot ab = mlist.get(position);
        // The title view shows the item's time value.
        holder.tool_name.setText(ab.getTime());
        // With memory and disk caching both off, the image is fetched again from its url every
        // time a holder is bound.
        Glide.with(holder.one_image.getContext())
                .load(ab.getUrl())
                .apply(new RequestOptions().dontAnimate().skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE))
                .into(holder.one_image);
        // Holders are reused, so the listener is replaced on every bind and captures the item at
        // this position.
        holder.ll_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showConfirmationDialog(holder.ll_click.getContext(),ab.getCid(),ab.getCname(),ab.getUrl());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mlist.size();
    }

    private void showConfirmationDialog(Context context,String ai_id,String aibot_name,String aibot_url) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("确认操作");
        builder.setMessage("请选择您的操作");
        // The positive button passes the third argument (the item's getCname()) as the "url" extra
        // to WebActivity.
        builder.setPositiveButton("【立即领取】", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                //用户点击了确认按钮做相关处理
                Intent intent = new Intent(context, WebActivity.class);
                intent.putExtra("url", aibot_name);
                intent.putExtra("toolBarName", "微信扫码领取");
                context.startActivity(intent);
            }
        });
        builder.setNegativeButton("【封面领完了？】", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // 用户点击了取消按钮
                //确认后提交后台
                orfeedback(context,ai_id);
                // orfeedback has already shown its own dialog, so closing this one leaves the
                // feedback prompt on screen.
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Asks for a second confirmation before anything is sent; "取消" only closes the dialog.
     */
    public void orfeedback(Context mContext,String ai_id){
        new android.app.AlertDialog.Builder(mContext).setTitle("提醒：").setMessage("是否反馈此封面已经被领完了？").setIcon(R.mipmap.logo)
                .setPositiveButton("是的", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //在这里我们要将本地ID，提交到后台进行处理.
                        feedbackurl(ai_id);
                        // This toast appears as soon as the request is queued, whether or not the
                        // server succeeds; the server-confirmed toast from mHandler1 may follow
                        // later.
                        Toast.makeText(mContext, "反馈成功！", Toast.LENGTH_SHORT).show();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }).create().show();
    }

    /**
     * Like updateAilist, the thread only builds and queues the call; the response arrives on
     * OkHttp's callback thread.
     */
    private void feedbackurl(String ai_id) {
        //采用线程对数据进行读取.
        new Thread(new Runnable(){
            public void run(){
                // The item id is appended directly as the value of the id query parameter.
                String url = "https://www.api.example/feedback.php?action=feedback&id="+ai_id+"&token=YOUR_TOKEN";

                // Both limits are in seconds: 1000 s to connect and 2000 s to read.
                OkHttpClient mOkHttpClient = new OkHttpClient.Builder()
                        .connectTimeout(1000, TimeUnit.SECONDS)//设置连接超时时间
                        .readTimeout(2000, TimeUnit.SECONDS)//设置读取超时时间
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
                            String itemdata = response.body().string();  //拿到响应数据，
                            // Success is judged only by this substring in the body; any other
                            // response, or a failed read, sends nothing.
                            if(itemdata.contains("反馈成功")){
                                Message message = new Message();
                                // Hands off to mHandler1 so the toast is shown on that handler's
                                // looper thread rather than the OkHttp thread.
                                mHandler1.sendMessage(message);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }).start();  //添加完毕后，开启线程进行读取网络数据.
    }
}
