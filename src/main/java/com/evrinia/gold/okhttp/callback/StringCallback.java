package com.evrinia.gold.okhttp.callback;

import com.jalterel.catdrive.qrcode.http.callback.ResultCallback;

import okhttp3.Response;

/**
 * 文本回调: the response body as a String, on the main thread.
 */
public abstract class StringCallback extends ResultCallback<String> {

    @Override
    public String parseNetworkResponse(Response response, int id) throws Exception {
        return response.body().string();
    }
}
