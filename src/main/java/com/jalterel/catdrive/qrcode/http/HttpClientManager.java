/*
 * Holds an OkHttpClient in a singleton created on first use and runs each RequestCall
 * asynchronously, passing the outcome to a ResultCallback. In enqueue, the OkHttp callback checks
 * for cancellation, asks the ResultCallback to validate the response, then has it parse the
 * response. Any failure or exception goes through notifyFailure, and a parsed result goes through
 * notifySuccess. Both post the callback's methods to the MainThreadExecutor, with onAfter always
 * last. Every onResponse path closes the response body.
 */
package com.jalterel.catdrive.qrcode.http;

import java.io.IOException;

import com.jalterel.catdrive.qrcode.http.builder.RequestBuilder;
import com.jalterel.catdrive.qrcode.http.callback.ResultCallback;
import com.jalterel.catdrive.qrcode.http.request.RequestCall;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Response;

public class HttpClientManager {

    private static volatile HttpClientManager instance;
    private OkHttpClient client;
    private MainThreadExecutor dispatcher;

    /**
     * A null argument gets a default OkHttpClient. Because this constructor is public, callers can
     * also create managers other than the singleton.
     */
    public HttpClientManager(OkHttpClient okHttpClient) {
        if (okHttpClient == null) {
            client = new OkHttpClient();
        } else {
            client = okHttpClient;
        }
        dispatcher = MainThreadExecutor.getInstance();
    }


    /**
     * Double-checked locking on the volatile field. Only the first call that creates the instance
     * uses okHttpClient, and later calls ignore their argument.
     */
    public static HttpClientManager getInstance(OkHttpClient okHttpClient) {
        if (instance == null) {
            synchronized (HttpClientManager.class) {
                if (instance == null) {
                    instance = new HttpClientManager(okHttpClient);
                }
            }
        }
        return instance;
    }

    public static HttpClientManager getDefaultInstance() {
        return getInstance(null);
    }

    public OkHttpClient getClient() {
        return client;
    }

    public static RequestBuilder newBuilder() {
        return new RequestBuilder();
    }


    public void enqueue(RequestCall requestCall, ResultCallback callback) {
        if (callback == null) {
            // Substitutes the default callback, so the code below never sees null.
            callback = ResultCallback.CALLBACK_DEFAULT;
        }

        // A final copy is needed because the anonymous Callback can only capture final locals, and
        // callback may have been reassigned.
        final ResultCallback captured = callback;
        // The id is read once and passed to every callback method for this request.
        final int id = requestCall.getRequest().getId();

        requestCall.getCall().enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                notifyFailure(call, e, captured, id);
            }

            @Override
            public void onResponse(final Call call, final Response response) {
                try {
                    // A cancelled call is reported as a failure even when a response has arrived.
                    if (call.isCanceled()) {
                        notifyFailure(call, new IOException("Canceled!"), captured, id);
                        return;
                    }

                    // If validation fails, the HTTP status code goes into the failure message, for
                    // example "reponse's code is : 404".
                    if (!captured.validateReponse(response, id)) {
                        notifyFailure(call, new IOException("request failed , reponse's code is : " + response.code()), captured, id);
                        return;
                    }

                    Object result = captured.parseNetworkResponse(response, id);
                    notifySuccess(result, captured, id);

                } catch (final Exception e) {
                    // Also catches exceptions thrown by validateReponse or parseNetworkResponse,
                    // so any of them ends in onError.
                    notifyFailure(call, e, captured, id);
                } finally {
                    // Runs on every path, including the early returns, so the body is always
                    // closed.
                    if (response.body() != null) {
                        response.body().close();
                    }
                }


            }
        });
    }

    /**
     * Posts onError and then onAfter, in that order, to the dispatcher. A null callback means
     * nothing is posted.
     */
    public void notifyFailure(final Call call, final Exception exception, final ResultCallback callback, final int id) {
        if (callback != null) {
            dispatcher.execute(new Runnable() {
                @Override
                public void run() {
                    callback.onError(call, exception, id);
                    callback.onAfter(id);
                }
            });
        }

    }

    /**
     * Posts onResponse and then onAfter to the dispatcher.
     */
    public void notifySuccess(final Object object, final ResultCallback callback, final int id) {
        if(callback != null) {
            dispatcher.execute(new Runnable() {
                @Override
                public void run() {
                    callback.onResponse(object, id);
                    callback.onAfter(id);
                }
            });
        }
    }
}
