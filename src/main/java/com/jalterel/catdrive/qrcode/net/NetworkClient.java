/*
 * Sends POST requests through the shared HttpClientManager and passes the result on to a
 * ResponseCallback. getInstance creates a single NetworkClient lazily with double-checked locking.
 * Each post builds a request from the url, id, headers and body, and enqueues it with an adapter
 * ResultCallback. The adapter reads the body as a String and relays onResponse or onError to the
 * caller's callback with the same id.
 */
package com.jalterel.catdrive.qrcode.net;

import com.jalterel.catdrive.qrcode.http.HttpClientManager;
import com.jalterel.catdrive.qrcode.http.callback.ResultCallback;
import com.jalterel.catdrive.qrcode.net.callback.ResponseCallback;

import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 网络请求客户端, on top of HttpClientManager's shared client.
 */
public class NetworkClient {

    /**
     * Marked volatile so a thread reading it outside the lock in getInstance sees a fully
     * constructed client.
     */
    private static volatile NetworkClient instance;
    private final HttpClientManager manager;

    private NetworkClient() {
        manager = HttpClientManager.getDefaultInstance();
    }

    public static NetworkClient getInstance() {
        if (instance == null) {
            synchronized (NetworkClient.class) {
                // Checked again under the lock: two threads that both passed the outer null check
                // would otherwise each create a client.
                if (instance == null) {
                    instance = new NetworkClient();
                }
            }
        }
        return instance;
    }

    /**
     * Posts body as the given media type; headers may be null. The callback gets the response
     * body text, or the error, on the main thread.
     */
    public void post(final ResponseCallback callback, int id, String url, Map<String, String> headers,
                     MediaType type, String body) {
        // The id set on the builder is the one both adapter methods receive, so a caller can tell
        // concurrent posts apart.
        manager.enqueue(HttpClientManager.newBuilder()
                .url(url)
                .id(id)
                .headers(headers)
                .post(RequestBody.create(type, body))
                .build(), new ResultCallback<String>() {
            @Override
            public String parseNetworkResponse(Response response, int id) throws Exception {
                // string() reads the whole body into memory; an exception it throws leaves
                // parseNetworkResponse and is not turned into a response here.
                return response.body().string();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                callback.onError(call, e, id);
            }

            @Override
            public void onResponse(String response, int id) {
                callback.onResponse(response, id);
            }
        });
    }
}
