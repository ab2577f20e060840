/*
 * Push receiver that reacts to two push events and leaves the other callbacks empty. A
 * notification click with action type 0 is logged and reported as the analytics event
 * "e_push_notification_click". A text message whose content is JSON with a non-null "usn" field is
 * turned into a "com.bluehalos.xgpush" broadcast carrying that value as the integer extra "USN".
 */
package com.evrinia.gold.overseer;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.evrinia.gold.base.MyApplication;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

//腾讯信鸽
public class MessageReceiver extends XGPushBaseReceiver {
    @Override
    public void onNotifactionShowedResult(Context context, XGPushShowedResult xgPushShowedResult) {

    }

    @Override
    public void onUnregisterResult(Context context, int i) {

    }

    @Override
    public void onSetTagResult(Context context, int i, String s) {

    }

    @Override
    public void onDeleteTagResult(Context context, int i, String s) {

    }

    @Override
    public void onNotifactionClickedResult(Context context, XGPushClickedResult xgPushClickedResult) {
        // Null arguments end the handler before any logging or event reporting.
        if (context == null || xgPushClickedResult == null) {
            return;
        }
        Log.d("applog", "XGPushTextMessage onNotifactionClickedResult: " + xgPushClickedResult);
        if (xgPushClickedResult.getActionType() == 0) {
            MobclickAgent.onEvent(MyApplication.getContext(), "e_push_notification_click");
        }

        // 获取自定义key-value
        if (xgPushClickedResult.getActionType() == XGPushClickedResult.NOTIFACTION_CLICKED_TYPE) {
            String customContent = xgPushClickedResult.getCustomContent();
            // 代码中指定的消息跳转内容
            String target_activity = xgPushClickedResult.getActivityName();
            if (customContent != null && customContent.length() != 0) {
            }
        } else if (xgPushClickedResult.getActionType() == XGPushClickedResult.NOTIFACTION_DELETED_TYPE) {

        }

    }

    @Override
    public void onRegisterResult(Context context, int i, XGPushRegisterResult xgPushRegisterResult) {
    }

    @Override
    public void onTextMessage(Context context, XGPushTextMessage xgPushTextMessage) {
        Log.d("applog", "XGPushTextMessage onTextMessage: " + xgPushTextMessage);
        String text = "" + xgPushTextMessage.toString();
        String customContent = xgPushTextMessage.getContent();
        // Null or empty content is ignored; anything else must parse as a JSON object, and a
        // JSONException is printed and dropped without sending a broadcast.
        if (customContent != null && customContent.length() != 0) {
            try {
                JSONObject obj = new JSONObject(customContent);
                // key为前台配置的key
                if (obj != null && !obj.isNull("usn")) {
                    // usn is read as a string and then parsed to an int, so content {"usn":"42"}
                    // broadcasts USN=42 to receivers registered for this action.
                    String usn = obj.getString("usn");
                    Log.d("applog", "XGPushTextMessage usn: " + usn);
                    Intent timerIntent = new Intent("com.bluehalos.xgpush");
                    timerIntent.putExtra("USN", Integer.parseInt(usn));
                    context.sendBroadcast(timerIntent);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
