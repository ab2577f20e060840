// Stand-in for the push SDK's XGPushManager: registration of the device for pushes. The stand-in has no push
// server: registerPush answers onSuccess(token, 0) at once, with a token made on the first registration
// (a random UUID in hex) and kept in the app's SharedPreferences file "xg_push" (key "token"), so the same
// install keeps its token.
package com.tencent.android.tpush;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class XGPushManager {
    private XGPushManager() {
    }

    public static void registerPush(Context context, XGIOperateCallback callback) {
        SharedPreferences preferences = context.getSharedPreferences("xg_push", Context.MODE_PRIVATE);
        String token = preferences.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            preferences.edit().putString("token", token).apply();
        }
        callback.onSuccess(token, 0);
    }
}
