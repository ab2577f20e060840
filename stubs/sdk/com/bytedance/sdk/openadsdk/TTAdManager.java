// Stand-in for the ad SDK's TTAdManager: the entry point (TTAdSdk.getAdManager()) that makes ad loaders.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public interface TTAdManager {
    TTAdNative createAdNative(Context context);

    /** Asks for the permissions the SDK likes to have; the stand-in needs none. */
    void requestPermissionIfNecessary(Context context);
}
