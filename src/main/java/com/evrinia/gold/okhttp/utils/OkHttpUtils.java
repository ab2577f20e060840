package com.evrinia.gold.okhttp.utils;

import com.evrinia.gold.okhttp.builder.GetBuilder;
import com.evrinia.gold.okhttp.builder.PostFormBuilder;

/**
 * 网络请求入口. The requests run through com.jalterel.catdrive.qrcode.http.HttpClientManager;
 * callbacks are answered on the main thread.
 */
public class OkHttpUtils {

    public static GetBuilder get() {
        return new GetBuilder();
    }

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }
}
