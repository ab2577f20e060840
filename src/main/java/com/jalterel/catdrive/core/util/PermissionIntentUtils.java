package com.jalterel.catdrive.core.util;

import android.content.Context;
import android.content.Intent;

/**
 * The screen where the user grants this app's permissions.
 */
public class PermissionIntentUtils {

    /**
     * The app's details page in the system settings, where its permissions are granted.
     */
    public static Intent getPermissionSettingIntent(Context context) {
        return AppSettings.getIntent(context);
    }
}
