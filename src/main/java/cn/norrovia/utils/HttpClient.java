/*
 * Sends GET requests with extra headers through one lazily created OkHttpClient shared by all
 * calls. Each call is enqueued, and the callback runs later on an OkHttp thread.
 */
package cn.norrovia.utils;

import java.util.Map;

import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * OkHttp异步请求, 回调在OkHttp的线程上
 */
public class HttpClient {
    private static OkHttpClient client;

    private static synchronized OkHttpClient client() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }

    public static void get(String url, Map<String, String> headers, Callback callback) {
        Request.Builder builder = new Request.Builder().url(url);
        // headers must not be null; pass an empty map to add none.
        for (Map.Entry<String, String> header : headers.entrySet()) {
            builder.addHeader(header.getKey(), header.getValue());
        }
        client().newCall(builder.build()).enqueue(callback);
    }
}
