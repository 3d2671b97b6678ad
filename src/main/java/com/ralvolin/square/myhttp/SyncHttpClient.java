/*
 * Performs blocking GET and POST calls on one shared OkHttp client and returns the response body
 * as bytes. Both go through execute, which adds the stored cookie for forum URLs and turns a
 * non-2xx status or a login page into an IOException. Calls must run off the main thread, as
 * HttpUtil does.
 */
package com.ralvolin.square.myhttp;

import com.ralvolin.square.utils.UrlUtils;

import java.io.IOException;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Blocking requests; the forum's cookies go only to the forum.
 */
public class SyncHttpClient {
    /** What a request gets when the forum answers with its login page. */
    public static final IOException NeedLoginError = new IOException("需要登录");

    private static final OkHttpClient client = new OkHttpClient();

    public static byte[] get(String url, String cookie) throws IOException {
        return execute(new Request.Builder().url(url), url, cookie);
    }

    public static byte[] post(String url, Map<String, String> params, String cookie) throws IOException {
        FormBody.Builder form = new FormBody.Builder();
        // Fields are added in the map's iteration order, so a HashMap sends them in no fixed
        // order.
        for (Map.Entry<String, String> param : params.entrySet()) {
            form.add(param.getKey(), param.getValue());
        }
        return execute(new Request.Builder().url(url).post(form.build()), url, cookie);
    }

    private static byte[] execute(Request.Builder request, String url, String cookie) throws IOException {
        // A cookie goes only to URLs under BASE_URL, and an empty one is never sent as a header.
        if (url.startsWith(UrlUtils.BASE_URL) && !cookie.isEmpty()) {
            request.header("Cookie", cookie);
        }
        // The try closes the response, freeing the connection, on both return and throw.
        try (Response response = client.newCall(request.build()).execute()) {
            if (!response.isSuccessful()) {
                // Example: a 404 reply raises IOException "HTTP 404".
                throw new IOException("HTTP " + response.code());
            }
            byte[] body = response.body().bytes();
            if (new String(body).contains("id=\"loginform\"")) {
                // Throws the one shared instance, so callers can test for it with ==.
                throw NeedLoginError;
            }
            return body;
        }
    }
}
