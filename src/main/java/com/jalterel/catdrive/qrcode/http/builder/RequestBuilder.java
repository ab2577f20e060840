/*
 * Collects url, tag, id, headers and an optional body through chained setters, where the last call
 * of each wins. build() turns them into an OkHttp Request and wraps it with the id in a
 * RequestCall.
 */
package com.jalterel.catdrive.qrcode.http.builder;

import com.jalterel.catdrive.qrcode.http.ErrorThrower;
import com.jalterel.catdrive.qrcode.http.request.HttpRequest;
import com.jalterel.catdrive.qrcode.http.request.RequestCall;

import java.util.Map;

import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * 请求构建: a GET unless a body is given with post().
 */
public class RequestBuilder {

    private String url;
    private Object tag;
    /**
     * Not put on the OkHttp request; it is handed to HttpRequest next to it.
     */
    private int id;
    private Map<String, String> headers;
    private RequestBody body;

    public RequestBuilder() {
    }

    public RequestBuilder url(String url) {
        this.url = url;
        return this;
    }

    public RequestBuilder tag(Object tag) {
        this.tag = tag;
        return this;
    }

    public RequestBuilder id(int id) {
        this.id = id;
        return this;
    }

    /**
     * Each entry is sent as an HTTP header; null sends none.
     */
    public RequestBuilder headers(Map<String, String> headers) {
        this.headers = headers;
        return this;
    }

    public RequestBuilder post(RequestBody body) {
        this.body = body;
        return this;
    }

    public RequestCall build() {
        if (url == null) {
            // Reports a null url through ErrorThrower before any request is built.
            ErrorThrower.fail("url can not be null.");
        }
        Request.Builder builder = new Request.Builder().url(url).tag(tag);
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                // addHeader appends rather than replaces, but the map holds each name once, so
                // each name is sent once.
                builder.addHeader(entry.getKey(), entry.getValue());
            }
        }
        // Without a body the builder keeps OkHttp's default method, which is GET.
        if (body != null) {
            builder.post(body);
        }
        return new RequestCall(new HttpRequest(builder.build(), id));
    }
}
