package com.jalterel.catdrive.qrcode.http.request;

import com.jalterel.catdrive.qrcode.http.HttpClientManager;
import com.jalterel.catdrive.qrcode.http.callback.ResultCallback;

import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;

/**
 * 请求调用: a built request ready to run on the shared client. Timeouts are in milliseconds;
 * any set timeout runs the call on a client derived from the shared one.
 */
public class RequestCall {

    private final HttpRequest request;
    private long connTimeOut;
    private long readTimeOut;
    private long writeTimeOut;
    private Call call;

    public RequestCall(HttpRequest request) {
        this.request = request;
    }

    public RequestCall connTimeOut(long connTimeOut) {
        this.connTimeOut = connTimeOut;
        return this;
    }

    public RequestCall readTimeOut(long readTimeOut) {
        this.readTimeOut = readTimeOut;
        return this;
    }

    public RequestCall writeTimeOut(long writeTimeOut) {
        this.writeTimeOut = writeTimeOut;
        return this;
    }

    public HttpRequest getRequest() {
        return request;
    }

    /**
     * Made once, on first use, so the timeouts set before are the ones that apply.
     */
    public Call getCall() {
        if (call == null) {
            OkHttpClient client = HttpClientManager.getDefaultInstance().getClient();
            if (connTimeOut > 0 || readTimeOut > 0 || writeTimeOut > 0) {
                OkHttpClient.Builder builder = client.newBuilder();
                if (connTimeOut > 0) {
                    builder.connectTimeout(connTimeOut, TimeUnit.MILLISECONDS);
                }
                if (readTimeOut > 0) {
                    builder.readTimeout(readTimeOut, TimeUnit.MILLISECONDS);
                }
                if (writeTimeOut > 0) {
                    builder.writeTimeout(writeTimeOut, TimeUnit.MILLISECONDS);
                }
                client = builder.build();
            }
            call = client.newCall(request.getRequest());
        }
        return call;
    }

    /**
     * Runs asynchronously; the callback is answered on the main thread.
     */
    public void execute(ResultCallback<?> callback) {
        HttpClientManager.getDefaultInstance().enqueue(this, callback);
    }
}
