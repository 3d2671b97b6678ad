/*
 * Runs GET and POST requests off the main thread: send builds the full URL and reads the stored
 * cookie, SyncHttpClient makes the blocking call on a pool thread, and the result or error is
 * posted to the main thread's handler.
 */
package com.ralvolin.square.myhttp;

import android.os.Handler;
import android.os.Looper;

import com.ralvolin.square.App;
import com.ralvolin.square.utils.UrlUtils;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Requests on a pool thread; a relative URL is taken on the forum's base, and the handler is
 * called on the main thread.
 */
public class HttpUtil {
    /**
     * A cached pool starts threads as needed, so concurrent requests do not queue behind each
     * other.
     */
    private static final ExecutorService pool = Executors.newCachedThreadPool();

    public static void get(String url, ResponseHandler handler) {
        send(url, null, handler);
    }

    public static void post(String url, Map<String, String> params, ResponseHandler handler) {
        send(url, params, handler);
    }

    private static void send(String url, Map<String, String> params, ResponseHandler handler) {
        // Example: "search.php?x=1" becomes BASE_URL followed by that text; a URL starting with
        // http is used as is.
        String fullUrl = url.startsWith("http") ? url : UrlUtils.BASE_URL + url;
        // Read on the calling thread before the task runs; needs App.context, which App sets in
        // onCreate.
        String cookie = new PersistentCookieStore(App.context).getCookie();
        Handler main = new Handler(Looper.getMainLooper());
        pool.execute(() -> {
            try {
                // A null params map selects GET; post with an empty map still sends a POST.
                byte[] body = params == null ? SyncHttpClient.get(fullUrl, cookie)
                        : SyncHttpClient.post(fullUrl, params, cookie);
                main.post(() -> handler.onSuccess(body));
            } catch (Throwable e) {
                main.post(() -> handler.onFailure(e));
            }
        });
    }
}
