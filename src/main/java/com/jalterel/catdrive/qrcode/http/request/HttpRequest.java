package com.jalterel.catdrive.qrcode.http.request;

import okhttp3.Request;

/**
 * 请求: the built okhttp3 request together with the id handed back to the callback.
 */
public class HttpRequest {

    private final Request request;
    private final int id;

    public HttpRequest(Request request, int id) {
        this.request = request;
        this.id = id;
    }

    public Request getRequest() {
        return request;
    }

    public int getId() {
        return id;
    }
}
