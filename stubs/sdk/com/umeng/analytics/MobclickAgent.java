// Stand-in for the analytics SDK's MobclickAgent: onEvent records a counted event in the log (tag
// "MobclickAgent") instead of sending it.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {
    private MobclickAgent() {
    }

    public static void onEvent(Context context, String eventId) {
        Log.d("MobclickAgent", "onEvent " + eventId);
    }
}
