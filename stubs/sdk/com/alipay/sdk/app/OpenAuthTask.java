// Stand-in for the payment app's OpenAuthTask: the account sign-in (auth) request. The stand-in shows no
// sign-in page: execute answers on the main thread as a completed sign-in would, with result code 9000 and a
// bundle holding "auth_code" (a fresh random code).
package com.alipay.sdk.app;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;
import java.util.UUID;

public class OpenAuthTask {
    private static final int RESULT_OK = 9000;

    public enum BizType {
        AccountAuth
    }

    public interface Callback {
        void onResult(int resultCode, String memo, Bundle bundle);
    }

    public OpenAuthTask(Activity activity) {
    }

    public void execute(String scheme, BizType bizType, Map<String, String> params, final Callback callback,
                        boolean showLoading) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Bundle bundle = new Bundle();
                bundle.putString("auth_code", UUID.randomUUID().toString().replace("-", ""));
                callback.onResult(RESULT_OK, "success", bundle);
            }
        });
    }
}
