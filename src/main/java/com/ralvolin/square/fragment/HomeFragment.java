/*
 * Builds the home tool list and runs a background version check. On creation it fetches a JSON
 * update notice over OkHttp and compares its version with the installed versionCode. If the remote
 * version is newer, it posts a message to a main-thread Handler that shows a non-cancelable update
 * dialog. The view lists three fixed tools through CollectedAdapter. The video tool (id 1002)
 * first looks for flag 10010 in the remind table and either opens the video picker or asks for
 * storage permission, storing the flag once permission is granted.
 */
package com.ralvolin.square.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvolin.square.R;
import com.ralvolin.square.adapter.CollectedAdapter;
import com.ralvolin.square.bean.Collected;
import com.ralvolin.square.database.RemindbaseHelper;
import com.ralvolin.square.tools.pickvideo.VideoPickActivity;
import com.tbruyelle.rxpermissions3.RxPermissions;

import io.reactivex.rxjava3.disposables.Disposable;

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

import org.json.JSONObject;

public class HomeFragment extends Fragment {

    /**
     * Holds the pending permission request so onDestroy can dispose it.
     */
    private Disposable subscribe;
    private Disposable cSubscribe;
    /**
     * Assigned only when the video tool is tapped; the grant handler in showDialog relies on that
     * assignment having happened first.
     */
    private RemindbaseHelper rbh;
    /**
     * These three fields are written on OkHttp's callback thread and read later on the main thread
     * by PopTips.
     */
    private int upVersion;
    private String versionString;
    private String apk;
    private List<Collected> data = new ArrayList<>();

    /**
     * Created on the thread that constructs the fragment, so handleMessage runs there; the message
     * carries no data and only triggers PopTips. The getActivity check skips the dialog when the
     * fragment was detached before the message arrived.
     */
    Handler mHandler1 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (getActivity() != null) {
                PopTips();
            }
        	super.handleMessage(msg);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

       // The check runs once per fragment instance, not on each view creation.
       updateApp();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home,container,false);

//        放入数据
        data.clear();
        // These ids must match the ones CollectedAdapter dispatches on: 1001 and 1003 open
        // activities, and 1002 calls the listener below.
        Collected collected1=new Collected("1001","森林之声", "MainActivity.class");
        data.add(collected1);

        Collected collected2=new Collected("1002","视频压制", "MainActivity.class");
        data.add(collected2);

        Collected collected3=new Collected("1003","视频去水印","MainActivity.class");
        data.add(collected3);


        // 创建布局管理器
        RecyclerView recyclerView =  view.findViewById(R.id.recycler_view);
        // A span count of 1 lays the grid out as a single column.
        GridLayoutManager layoutManager=new GridLayoutManager(getActivity(),1);
        recyclerView.setLayoutManager(layoutManager);

//        设置适配器
        CollectedAdapter adapter=new CollectedAdapter(data);
        adapter.setthumbsupClickListener(new CollectedAdapter.ThumbsupClickListener() {
            @Override
            public void OnTsClickListener(View v) {
                rbh= new RemindbaseHelper(getActivity());
                // Row 10010 is written only after storage permission was granted in showDialog;
                // without it the permission dialog comes first.
                Cursor videoCursor = rbh.queryRemindNumById("10010");
               if(videoCursor.getCount() == 0){
                    showDialog();
               }else {

                       // The extras ask the picker for no camera, at most one video and a folder
                       // list; the result is tagged with request code 512.
                       Intent intent = new Intent(getActivity(), VideoPickActivity.class);
                       // 是否开启摄像头
                       intent.putExtra("IsNeedCamera", false);
                       // 最大选择数量
                       intent.putExtra("MaxNumber", 1);
                       // 是否以列表的形式展示文件夹
                       intent.putExtra("isNeedFolderList", true);
                       startActivityForResult(intent, 512);

               }
               videoCursor.close();


            }
        });
        recyclerView.setAdapter(adapter);

        return view;
    }

    private void showDialog() {

        AlertDialog.Builder alerDialogBuilder = new AlertDialog.Builder(getActivity());
        @SuppressLint("InflateParams") View v = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_items, null);
        v.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.shape_dialog_bg));
        alerDialogBuilder.setView(v);
        alerDialogBuilder.setTitle("重要权限未开启").setIcon(null).setCancelable(false)
                .setMessage("必须获取手机状态权限和储存权限，以保证图片和视频下载功能正常使用")
                .setPositiveButton("继续授权", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // RxPermissions emits a single boolean that is true only when both storage
                        // permissions are granted; a partial grant takes the else branch and shows
                        // the toast. Errors are only printed.
                        subscribe = new RxPermissions(getActivity())
                                .request(
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                        Manifest.permission.READ_EXTERNAL_STORAGE
                                )
                                .subscribe(granted -> {
                                    if (granted) {
                                        //如果申请下来的权限都被允许了， 即true为许可
                                        rbh.insertRemindNum( "10010","1");
                                        Intent intent = new Intent(getActivity(), VideoPickActivity.class);
                                        // 是否开启摄像头
                                        intent.putExtra("IsNeedCamera", false);
                                        // 最大选择数量
                                        intent.putExtra("MaxNumber", 1);
                                        // 是否以列表的形式展示文件夹
                                        intent.putExtra("isNeedFolderList", true);
                                        startActivityForResult(intent, 512);


                                    } else {
                                        //否则弹出toast
                                        Toast.makeText(getActivity(),"没有存储权限，无法使用视频压制功能",Toast.LENGTH_SHORT).show();
                                    }
                                }, throwable -> {
                                    //出现权限错误的时候打印异常
                                    throwable.printStackTrace();
                                });
                    }

                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
        alerDialogBuilder.show();
    }

    @Override
    public void onDestroy() {
        // Disposing stops a permission result from reaching the callback after the fragment is
        // gone.
        if (subscribe != null) {
            subscribe.dispose();
        }
        super.onDestroy();
    }

    //开启线程获取网络数据比较版本信息
    private void updateApp() {
        // call.enqueue already runs the request on OkHttp's own threads, so this thread ends right
        // after enqueuing and the callbacks below run elsewhere.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {

                // The selector returns NO_PROXY for every URI, so the request always connects
                // directly regardless of the device's proxy settings.
                OkHttpClient httpClient = new OkHttpClient.Builder()
                        // 不使用代理直接连接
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

                Request request = new Request.Builder()
                        .url("https://update.example/APItool/apptool.json")
                        .get()
                        .build();

                Call call = httpClient.newCall(request);
                call.enqueue(new okhttp3.Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // A failed request is only logged; no dialog is shown and the check is not
                        // retried.
                        Log.e("测试", e + "调用失败了");
                        }


                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        try {
                            // A parse problem, a non-numeric version, a missing key or a null
                            // activity throws here or below and lands in the catch, which skips
                            // the notice.
                            JSONObject jsonObject = new JSONObject(response.body().string());
                            //得到Json数据
                            upVersion = Integer.valueOf(jsonObject.getString( "version"));
                            //返回字符串类型
                            versionString = jsonObject.getString( "versionString");
                            apk = jsonObject.getString( "apk");
                            // Example: an installed versionCode of 3 and a remote version of "4"
                            // give 3 < 4, so a message is posted; an equal or lower remote value
                            // shows nothing.
                            int oldVersion = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionCode;

                            if (oldVersion < upVersion){
                                // The dialog is not built here because this callback runs off the
                                // main thread; the handler moves that work there.
                                Message message = new Message();
                                //交给主线程的handler弹出提示
                                mHandler1.sendMessage(message);

                            }

                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
        thread.start();

    }

    //弹出更新公告
    public void PopTips() {
            // The dialog is not cancelable and has only the update button, so it stays until that
            // button is pressed; the button opens the stored apk string as a URI with ACTION_VIEW.
            new android.app.AlertDialog.Builder(getActivity())
                    .setTitle("公告：")
                    .setMessage(versionString)
                    .setCancelable(false)
                    .setPositiveButton("点击更新", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(apk));
                            startActivity(intent);
                        }
                    })
                    .create()
                    .show();

    }

}
