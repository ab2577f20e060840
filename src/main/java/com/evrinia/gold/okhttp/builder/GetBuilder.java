/*
 * Wraps one RequestBuilder from HttpClientManager: url and tag go straight to it and return this
 * for chaining, and build hands back its RequestCall without setting a method or body here.
 */
package com.evrinia.gold.okhttp.builder;

import com.jalterel.catdrive.qrcode.http.HttpClientManager;
import com.jalterel.catdrive.qrcode.http.builder.RequestBuilder;
import com.jalterel.catdrive.qrcode.http.request.RequestCall;

/**
 * GET 请求构建.
 */
public class GetBuilder {

    /**
     * Each GetBuilder owns a fresh builder, so one instance describes one request.
     */
    private final RequestBuilder builder = HttpClientManager.newBuilder();

    public GetBuilder url(String url) {
        builder.url(url);
        return this;
    }

    public GetBuilder tag(Object tag) {
        builder.tag(tag);
        return this;
    }

    public RequestCall build() {
        return builder.build();
    }
}
