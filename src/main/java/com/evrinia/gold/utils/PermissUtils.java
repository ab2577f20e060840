package com.evrinia.gold.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

public class PermissUtils {

    /**
     * The permissions the app asks about, each naming its Android permission.
     */
    public enum PUE_Permiss {
        PUE_PERMISS_Call(Manifest.permission.CALL_PHONE);

        private final String permission;

        PUE_Permiss(String permission) {
            this.permission = permission;
        }

        public String getPermission() {
            return permission;
        }
    }

    /**
     * true when the permission is not granted (missing).
     */
    public static boolean lacksPermission(Context context, PUE_Permiss permiss) {
        return ContextCompat.checkSelfPermission(context, permiss.getPermission())
                != PackageManager.PERMISSION_GRANTED;
    }
}
