// Stand-in for the ad SDK's TTAdDislike: the "not interested" choice of an express ad. The stand-in shows
// no dislike dialog, so only the callback type is needed.
package com.bytedance.sdk.openadsdk;

public interface TTAdDislike {

    interface DislikeInteractionCallback {
        void onSelected(int position, String value);

        void onCancel();
    }
}
