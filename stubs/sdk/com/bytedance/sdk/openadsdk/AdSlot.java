// Stand-in for the ad SDK's AdSlot: the description of one ad request (code id, sizes, reward), built with
// AdSlot.Builder. The stand-in ads read the reward and the express view size from it.
package com.bytedance.sdk.openadsdk;

/**
 * Holds whatever the builder's setters store, with adCount starting at 1 when setAdCount is never
 * called; build hands back the builder's own instance, so setter calls made after build still
 * change that slot.
 */
public class AdSlot {
    String codeId;
    boolean supportDeepLink;
    int imageAcceptedWidth;
    int imageAcceptedHeight;
    float expressViewAcceptedWidth;
    float expressViewAcceptedHeight;
    int adCount = 1;
    String rewardName;
    int rewardAmount;
    String userID;
    String mediaExtra;
    int orientation;

    public static class Builder {
        private final AdSlot slot = new AdSlot();

        public Builder setCodeId(String codeId) {
            slot.codeId = codeId;
            return this;
        }

        public Builder setSupportDeepLink(boolean supportDeepLink) {
            slot.supportDeepLink = supportDeepLink;
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            slot.imageAcceptedWidth = width;
            slot.imageAcceptedHeight = height;
            return this;
        }

        public Builder setExpressViewAcceptedSize(float width, float height) {
            slot.expressViewAcceptedWidth = width;
            slot.expressViewAcceptedHeight = height;
            return this;
        }

        public Builder setAdCount(int adCount) {
            slot.adCount = adCount;
            return this;
        }

        public Builder setRewardName(String rewardName) {
            slot.rewardName = rewardName;
            return this;
        }

        public Builder setRewardAmount(int rewardAmount) {
            slot.rewardAmount = rewardAmount;
            return this;
        }

        public Builder setUserID(String userID) {
            slot.userID = userID;
            return this;
        }

        public Builder setMediaExtra(String mediaExtra) {
            slot.mediaExtra = mediaExtra;
            return this;
        }

        public Builder setOrientation(int orientation) {
            slot.orientation = orientation;
            return this;
        }

        public AdSlot build() {
            return slot;
        }
    }
}
