// Stand-in for the ad SDK's TTAdConstant: the constants the app passes to or compares with the ads.
package com.bytedance.sdk.openadsdk;

public interface TTAdConstant {
    /** Portrait playing direction of a reward video (AdSlot.Builder.setOrientation). */
    int VERTICAL = 1;
    /** An ad whose tap opens a page in the browser; the type of the stand-in splash ad. */
    int INTERACTION_TYPE_BROWSER = 2;
    /** An ad whose tap downloads an app (TTSplashAd.getInteractionType()). */
    int INTERACTION_TYPE_DOWNLOAD = 4;

    /** The scene a reward video is shown in (TTRewardVideoAd.showRewardVideoAd). */
    enum RitScenes {
        CUSTOMIZE_SCENES
    }
}
