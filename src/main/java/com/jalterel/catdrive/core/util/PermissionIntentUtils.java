package com.jalterel.catdrive.core.util;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * The screen where the user grants this app's permissions.
 */
public class PermissionIntentUtils {

    /**
     * On MIUI its own permission editor for this app, when the device has it; elsewhere the app's
     * details page in the system settings.
     */
    public static Intent getPermissionSettingIntent(Context context) {
        if ("xiaomi".equalsIgnoreCase(Build.MANUFACTURER)) {
            Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
            intent.putExtra("extra_pkgname", context.getPackageName());
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                return intent;
            }
        }
        return AppSettings.getIntent(context);
    }
}
