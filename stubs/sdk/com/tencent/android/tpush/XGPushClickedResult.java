// Stand-in for the push SDK's XGPushClickedResult: what the user did with a shown notification (clicked or
// deleted it), with the notification's title, content, custom content and the activity it opens.
package com.tencent.android.tpush;

public class XGPushClickedResult {
    public static final int NOTIFACTION_CLICKED_TYPE = 0;
    public static final int NOTIFACTION_DELETED_TYPE = 2;

    private final long actionType;
    private final String title;
    private final String content;
    private final String customContent;
    private final String activityName;

    public XGPushClickedResult(long actionType, String title, String content, String customContent, String activityName) {
        this.actionType = actionType;
        this.title = title;
        this.content = content;
        this.customContent = customContent;
        this.activityName = activityName;
    }

    public long getActionType() {
        return actionType;
    }

    public String getCustomContent() {
        return customContent;
    }

    public String getActivityName() {
        return activityName;
    }

    @Override
    public String toString() {
        return "XGPushClickedResult [actionType=" + actionType + ", title=" + title + ", content=" + content
                + ", customContent=" + customContent + ", activityName=" + activityName + "]";
    }
}
