package com.evrinia.gold.utils.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.evrinia.gold.base.MyApplication;
import com.evrinia.gold.utils.AppManager;

/**
 * Shares a page to WeChat, WeChat moments or QQ with Android's ACTION_SEND: the title goes as the
 * subject, the text and the link as the message.
 */
public class UMengShareUtil {

    /**
     * @param platform 1 WeChat, 4 WeChat moments, 2 QQ
     * @param url      the page's link
     * @param image    the picture's address; a text share sends no picture (every caller passes null)
     * @param title    the subject
     * @param text     the message, followed by the link
     */
    public static void shareToPlatform(int platform, String url, String image, String title, String text) {
        Context context = AppManager.getInstance().currentActivity();
        if (context == null) {
            context = MyApplication.getContext();
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        StringBuilder message = new StringBuilder();
        if (!TextUtils.isEmpty(title)) {
            message.append(title).append('\n');
        }
        if (!TextUtils.isEmpty(text)) {
            message.append(text).append('\n');
        }
        if (!TextUtils.isEmpty(url)) {
            message.append(url);
        }
        intent.putExtra(Intent.EXTRA_TEXT, message.toString().trim());
        switch (platform) {
            case 1:
                //微信好友
                intent.setPackage("com.tencent.mm");
                break;
            case 4:
                //朋友圈
                intent.setComponent(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI"));
                break;
            case 2:
                //分享到QQ
                intent.setPackage("com.tencent.mobileqq");
                break;
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "没有安装应用", Toast.LENGTH_SHORT).show();
        }
    }
}
