package com.jalterel.catdrive.qrcode.http.callback;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 请求结果回调. parseNetworkResponse runs on the network thread; onError, onResponse and onAfter
 * run on the main thread.
 */
public abstract class ResultCallback<T> {

    /**
     * Used when no callback is given: the response is not read and nothing is reported.
     */
    public static final ResultCallback<Object> CALLBACK_DEFAULT = new ResultCallback<Object>() {
        @Override
        public Object parseNetworkResponse(Response response, int id) {
            return null;
        }

        @Override
        public void onError(Call call, Exception e, int id) {
        }

        @Override
        public void onResponse(Object response, int id) {
        }
    };

    /**
     * Only a 2xx response is parsed; any other becomes an error.
     */
    public boolean validateReponse(Response response, int id) {
        return response.isSuccessful();
    }

    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(T response, int id);

    public void onAfter(int id) {
    }
}
