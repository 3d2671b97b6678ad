/*
 * Shows the URL passed in the "url" extra in a WebView, titled with the "toolBarName" extra, and
 * refreshes the stored user grade when the screen closes. onCreate sets the toolbar before
 * checking the network, so the title appears even offline. Only with a network does it configure
 * the WebView, push the cookies from PersistentCookieStore into CookieManager when the URL is on
 * the forum host (decided by isForumUrl), and load the page. File requests from the page go out
 * through openFileChooseProcess and return in onActivityResult via uploadFile/uploadFiles, and
 * onDestroy fetches the user's home page so GetUserInfoTask can store the parsed grade.
 */
package com.ralvolin.square.tools;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.ralvolin.square.App;
import com.ralvolin.square.R;
import com.ralvolin.square.myhttp.HttpUtil;
import com.ralvolin.square.myhttp.PersistentCookieStore;
import com.ralvolin.square.myhttp.ResponseHandler;
import com.ralvolin.square.utils.AdFilterTool;
import com.ralvolin.square.utils.UrlUtils;
import com.ralvolin.square.utils.util;
import com.yuankongjian.loadingdialog.LoadingDialog;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class WebActivity extends AppCompatActivity {
    private String soUrl = "";
    private WebView mWebView;
    private static PersistentCookieStore store;
    /**
     * Static, so shared by every instance; onLoading replaces it in each onCreate, and the page
     * callbacks and onDestroy use it, so it must be built before the first page starts.
     */
    static LoadingDialog dialog;
    static LoadingDialog.Builder loadBuilder;
    private String uid;
    private WebProgress progress;
    /**
     * Pending file callbacks: uploadFile comes from the older openFileChooser hooks and
     * uploadFiles from onShowFileChooser; onActivityResult answers and clears whichever is set.
     */
    private ValueCallback<Uri> uploadFile;
    private ValueCallback<Uri[]> uploadFiles;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);

        setStatusBar();
        onLoading();

        Intent intent = getIntent();
        String toolBarName = intent.getStringExtra("toolBarName");
        // soUrl is null when the extra is absent; isForumUrl returns false for null, so no stored
        // cookies are copied in that case.
        soUrl = intent.getStringExtra("url");
        initToolBar(true, toolBarName);
        uid = App.getUid(this);

        if (!util.isNetworkConnected(this)) {
            Toast.makeText(this, "请先打开手机网络", Toast.LENGTH_LONG).show();
        } else {
            mWebView = findViewById(R.id.wv_tools);
            // Shows the dialog during each page load and decides per URL whether the WebView loads
            // it (false) or the app handles it (true).
            mWebView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    dialog.show();
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // After each page finishes, the string returned by
                    // AdFilterTool.clearAdDivByClass("foodbtn") is passed to loadUrl on that page,
                    // and only then is the dialog hidden.
                    view.loadUrl(AdFilterTool.clearAdDivByClass("foodbtn"));
                    dialog.dismiss();
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    String aurl = request.getUrl().toString();
                    // A URL containing "666" finishes the activity and shows the success toast,
                    // yet the checks below still run for that URL and decide the return value.
                    if (aurl.contains("666")) {
                        WebActivity.this.finish();
                        Toast.makeText(WebActivity.this, "开通成功！", Toast.LENGTH_SHORT).show();
                    }
                    // weixin payment links go to the app registered for that scheme through
                    // ACTION_VIEW; true keeps the WebView from loading them itself.
                    if (aurl.startsWith("weixin://wap/pay?")) {
                        // 调用微信
                        Intent wechatIntent = new Intent();
                        wechatIntent.setAction(Intent.ACTION_VIEW);
                        Uri wechatUri = Uri.parse(aurl);
                        wechatIntent.setData(wechatUri);
                        startActivity(wechatIntent);
                        return true;
                    }
                    // intent: URLs become an Intent resolved like a browser link: BROWSABLE added
                    // and the explicit component cleared. Any exception, such as a bad URI or no
                    // matching app, is only printed, and true is returned either way.
                    if (aurl.contains("platformapi/startApp")) {
                        try {
                            Intent intent = Intent.parseUri(aurl,
                                    Intent.URI_INTENT_SCHEME);
                            intent.addCategory(Intent.CATEGORY_BROWSABLE);
                            intent.setComponent(null);
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return true;
                    }

                    return false;
                }

            });

            // The openFileChooser overloads are found by name on older WebView versions;
            // onShowFileChooser is the public hook, and returning true there commits the app to
            // answering the callback in onActivityResult.
            mWebView.setWebChromeClient(new WebChromeClient() {
                public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType) {
                    Log.i("test", "openFileChooser 1");
                    uploadFile = valueCallback;
                    openFileChooseProcess();
                }

                public void openFileChooser(ValueCallback<Uri> valueCallback) {
                    Log.i("test", "openFileChooser 2");
                    uploadFile = valueCallback;
                    openFileChooseProcess();
                }

                public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
                    Log.i("test", "openFileChooser 3");
                    uploadFile = valueCallback;
                    openFileChooseProcess();
                }

                @Override
                public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                    Log.i("test", "openFileChooser 4:" + filePathCallback.toString());
                    uploadFiles = filePathCallback;
                    openFileChooseProcess();
                    return true;
                }
            });
            final WebSettings mSettings = mWebView.getSettings();
            mSettings.setJavaScriptEnabled(true);                // 支持js
            mSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            mSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            // This later call overrides LOAD_CACHE_ELSE_NETWORK, so the cache is not used.
            mSettings.setCacheMode(WebSettings.LOAD_NO_CACHE); // 不使用缓存
            mSettings.setSupportZoom(true);
            mSettings.setUseWideViewPort(true);
            mSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            mSettings.setDisplayZoomControls(true);
            mSettings.setDefaultFontSize(12);
            // Every request from this WebView carries this fixed mobile user-agent instead of the
            // default.
            String ua = "Mozilla/5.0 (Linux; Android 6.0; Nexus 5 Build/MRA58N) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/86.0.4240.198 Mobile Safari/537.36";
            mSettings.setUserAgentString(ua);

            // 同步cookie
            store = new PersistentCookieStore(this);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeSessionCookies(null);
            cookieManager.setAcceptCookie(true);
            // Stored cookies are copied only for forum-host URLs, so they are not attached to
            // other sites; the xJAx_2132_mobile=yes cookie below is set for soUrl whatever its
            // host.
            if (isForumUrl(soUrl)) {
                String cook = store.getCookie();
                String[] cookEnd = cook.split(";");
                // Each ";"-separated piece is set for soUrl except those carrying
                // xJAx_2132_mobile=no or xJAx_2132_mobile=deleted, which would conflict with the
                // =yes value set afterwards.
                for (int i = 0; i < cookEnd.length; i++) {
                    if (cookEnd[i].contains("xJAx_2132_mobile=no") || cookEnd[i].contains("xJAx_2132_mobile=deleted")) {

                    } else {
                        cookieManager.setCookie(soUrl, cookEnd[i]);
                    }
                }
            }
            cookieManager.setCookie(soUrl, "xJAx_2132_mobile=yes");
            cookieManager.flush();

            //加载链接
            mWebView.loadUrl(soUrl);

            progress = findViewById(R.id.progress);
            progress.setColor(getResources().getColor(R.color.red_light));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back walks the WebView history first; otherwise, including when offline with no WebView,
        // the activity closes normally.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Compares the URL's host, ignoring case, with the host of the user home URL built by
     * UrlUtils. A null URL or one without a host, such as a relative path, gives false.
     */
    private boolean isForumUrl(String url) {
        if (url == null) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        String forumHost = Uri.parse(UrlUtils.getUserHomeUrl(uid, false)).getHost();
        return host != null && host.equalsIgnoreCase(forumHost);
    }

    private void openFileChooseProcess() {
        // Opens a system chooser for any openable file; onActivityResult matches its request code
        // 0.
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("*/*");
        startActivityForResult(Intent.createChooser(i, "test"), 0);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        Uri uri;
        // Results other than RESULT_OK and RESULT_CANCELED fall through both branches and leave
        // the callback pending.
        if (resultCode == RESULT_OK) {// 如果返回码是可以用的
            switch (requestCode) {
                case 0:
                    if (uploadFile != null) {
                        uri = null;
                        if (intent != null && resultCode == RESULT_OK)
                            uri = intent.getData();
                        uploadFile.onReceiveValue(uri);
                        uploadFile = null;
                    }
                    if (uploadFiles != null) {
                        uri = null;
                        if (intent != null && resultCode == RESULT_OK)
                            uri = intent.getData();
                        // The array callback receives exactly one entry, which is null when the
                        // result intent carries no data.
                        uploadFiles.onReceiveValue(new Uri[]{uri});
                        uploadFiles = null;
                    }
                    break;
            }
        } else if (resultCode == RESULT_CANCELED) {// 选择被取消
            // On cancel each callback is still answered with null, so the page's file request
            // finishes instead of waiting.
            if (uploadFile != null) {
                uploadFile.onReceiveValue(null);
                uploadFile = null;
            }
            if (uploadFiles != null) {
                uploadFiles.onReceiveValue(null);
                uploadFiles = null;
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        if (mWebView != null) {
            mWebView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mWebView != null) {
            mWebView.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        // The dialog belongs to this activity's window, so it is dismissed before teardown.
        dialog.dismiss();
        // Refreshes the saved user grade on every exit, including when no page was loaded.
        loadData(UrlUtils.getUserHomeUrl(uid, false));
        if (mWebView != null) {
            mWebView.destroy();
        }
        super.onDestroy();
    }


    private void delayRun() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(1000);
                    WebActivity.this.finish();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * The dialog ignores back presses and outside taps; only onPageFinished and onDestroy hide it.
     */
    private void onLoading() {
        loadBuilder = new LoadingDialog.Builder(this)
                .setMessage("加载中...").setCancelable(false).setCancelOutside(false);
        dialog = loadBuilder.create();
    }


    /**
     * =======================================================================================
     * 公共
     */
    protected void setStatusBar() {
        // The light status bar flag needs API 23, so older devices keep their default bar.
        if (Build.VERSION.SDK_INT >= 23) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.white));    //白色状态栏
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);    //白色状态栏+黑色图标
        }
    }

    /**
     * isHome makes the logo close the activity, false hides it; nothing happens if the layout
     * lacks myToolBar.
     */
    protected void initToolBar(boolean isHome, String name) {
        final View view = findViewById(R.id.myToolBar);
        if (view != null) {
            TextView tv = view.findViewById(R.id.title);
            tv.setText(name);
            if (isHome) {
                findViewById(R.id.logo).setOnClickListener((v -> {
                    finish();
                }));
            } else {
                findViewById(R.id.logo).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Fetches url with HttpUtil and hands the body, decoded with the platform default charset, to
     * GetUserInfoTask. The failure toast uses the application context since this runs from
     * onDestroy.
     */
    private void loadData(String url) {
        HttpUtil.get(url, new ResponseHandler() {
            @Override
            public void onSuccess(byte[] response) {
                new GetUserInfoTask().execute(new String(response));
            }

            @Override
            public void onFailure(Throwable error) {
                Toast.makeText(WebActivity.this.getApplicationContext(), "网络错误！！", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 异步获取用户信息
     */
    @SuppressLint("StaticFieldLeak")
    private class GetUserInfoTask extends AsyncTask<String, Void, Void> {
        private int userJf = 0;

        /**
         * In the background, takes the li items of ul elements under .user_box and uses the second
         * one's HTML when at least two exist. Tests run in order and stop at the first hit: HTML
         * with both "VIP" and "Lv2" stores "VIP", "Lv10" stores "Lv1", and HTML matching nothing
         * stores "Lv1". With fewer than two items the preference is left as it was.
         */
        @Override
        protected Void doInBackground(String... data) {
            Document doc = Jsoup.parse(data[0]);
            Elements es = doc.select(".user_box").select("ul").select("li");
            if (es != null && es.size() > 1) {
                SharedPreferences sp = getSharedPreferences("kuwan_shp", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                //用户等级
                String tmp = es.get(1).toString(); //积分、等级
                if (tmp.contains("VIP")) {
                    editor.putString("user_grade", "VIP");
                } else if (tmp.contains("Lv0")) {
                    editor.putString("user_grade", "Lv0");
                } else if (tmp.contains("Lv1")) {
                    editor.putString("user_grade", "Lv1");
                } else if (tmp.contains("Lv2")) {
                    editor.putString("user_grade", "Lv2");
                } else if (tmp.contains("Lv3")) {
                    editor.putString("user_grade", "Lv3");
                } else if (tmp.contains("Lv4")) {
                    editor.putString("user_grade", "Lv4");
                } else if (tmp.contains("Lv5")) {
                    editor.putString("user_grade", "Lv5");
                } else if (tmp.contains("掘金大神")) {
                    editor.putString("user_grade", "掘金大神");
                } else {
                    editor.putString("user_grade", "Lv1");
                }
                // commit writes synchronously, blocking only this background thread.
                editor.commit();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
        }
    }

}
