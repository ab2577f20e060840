// Stand-in for the push SDK's XGPushBaseReceiver: the base of the app's push receiver. onReceive turns the
// SDK's two broadcasts into the callbacks:
// - action "com.tencent.android.xg.vip.action.PUSH_MESSAGE" (a pass-through message):
//   onTextMessage with an XGPushTextMessage of the String extras "title", "content", "custom_content";
// - action "com.tencent.android.xg.vip.action.FEEDBACK" (a result), by its int extra "TYPE":
//   1 register:            onRegisterResult(errorCode, XGPushRegisterResult of String extra "token")
//   2 unregister:          onUnregisterResult(errorCode)
//   3 set tag:             onSetTagResult(errorCode, String extra "tagName")
//   4 delete tag:          onDeleteTagResult(errorCode, String extra "tagName")
//   5 notification shown:  onNotifactionShowedResult(XGPushShowedResult)
//   6 notification action: onNotifactionClickedResult(XGPushClickedResult of int extra "actionType"
//                          (0 clicked, 2 deleted; default 0), String extras "title", "content", "custom_content",
//                          "activity")
//   where errorCode is the int extra "errorCode" (0, success, when absent). Other types are ignored.
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class XGPushBaseReceiver extends BroadcastReceiver {
    private static final String ACTION_PUSH_MESSAGE = "com.tencent.android.xg.vip.action.PUSH_MESSAGE";
    private static final String ACTION_FEEDBACK = "com.tencent.android.xg.vip.action.FEEDBACK";

    private static final int TYPE_REGISTER = 1;
    private static final int TYPE_UNREGISTER = 2;
    private static final int TYPE_SET_TAG = 3;
    private static final int TYPE_DELETE_TAG = 4;
    private static final int TYPE_NOTIFACTION_SHOWED = 5;
    private static final int TYPE_NOTIFACTION_CLICKED = 6;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (ACTION_PUSH_MESSAGE.equals(action)) {
            onTextMessage(context, new XGPushTextMessage(intent.getStringExtra("title"),
                    intent.getStringExtra("content"), intent.getStringExtra("custom_content")));
        } else if (ACTION_FEEDBACK.equals(action)) {
            int errorCode = intent.getIntExtra("errorCode", 0);
            switch (intent.getIntExtra("TYPE", 0)) {
                case TYPE_REGISTER:
                    onRegisterResult(context, errorCode, new XGPushRegisterResult(intent.getStringExtra("token")));
                    break;
                case TYPE_UNREGISTER:
                    onUnregisterResult(context, errorCode);
                    break;
                case TYPE_SET_TAG:
                    onSetTagResult(context, errorCode, intent.getStringExtra("tagName"));
                    break;
                case TYPE_DELETE_TAG:
                    onDeleteTagResult(context, errorCode, intent.getStringExtra("tagName"));
                    break;
                case TYPE_NOTIFACTION_SHOWED:
                    onNotifactionShowedResult(context, new XGPushShowedResult());
                    break;
                case TYPE_NOTIFACTION_CLICKED:
                    onNotifactionClickedResult(context, new XGPushClickedResult(
                            intent.getIntExtra("actionType", XGPushClickedResult.NOTIFACTION_CLICKED_TYPE),
                            intent.getStringExtra("title"), intent.getStringExtra("content"),
                            intent.getStringExtra("custom_content"), intent.getStringExtra("activity")));
                    break;
                default:
                    break;
            }
        }
    }

    public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult result);

    public abstract void onUnregisterResult(Context context, int errorCode);

    public abstract void onSetTagResult(Context context, int errorCode, String tagName);

    public abstract void onDeleteTagResult(Context context, int errorCode, String tagName);

    public abstract void onTextMessage(Context context, XGPushTextMessage message);

    public abstract void onNotifactionClickedResult(Context context, XGPushClickedResult result);

    public abstract void onNotifactionShowedResult(Context context, XGPushShowedResult result);
}
