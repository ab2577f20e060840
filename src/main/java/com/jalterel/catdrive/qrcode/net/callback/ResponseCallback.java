package com.jalterel.catdrive.qrcode.net.callback;

import okhttp3.Call;

/**
 * NetworkClient 的回调, answered on the main thread. The response is the body text (a String).
 */
public abstract class ResponseCallback {

    public abstract void onResponse(Object response, int id);

    public abstract void onError(Call call, Exception e, int id);
}
