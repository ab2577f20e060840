package com.jalterel.catdrive.core.http;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the headers common to every API call. The APIs answer JSON, so JSON is asked for unless a
 * call names its own Accept header.
 */
public class HeaderInterceptor implements Interceptor {
    private static final String ACCEPT = "Accept";
    private static final String ACCEPT_JSON = "application/json";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (request.header(ACCEPT) == null) {
            request = request.newBuilder()
                    .header(ACCEPT, ACCEPT_JSON)
                    .build();
        }
        return chain.proceed(request);
    }
}
