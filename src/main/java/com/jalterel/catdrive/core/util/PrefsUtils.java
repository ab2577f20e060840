/*
 * Reads and writes two SharedPreferences files through the application instance: the guide file,
 * which is only read here, and the share file, which is read and written. The first share-file
 * accessor to run caches that file's handle in a static field, while the guide file is looked up
 * again on every call. The single-argument getters default to an empty string.
 */
package com.jalterel.catdrive.core.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalterel.catdrive.core.base.BaseApplication;

public class PrefsUtils {
    public static String shareDataName = "share_data";
    public static String guideDataName = "guide_data";

    public static String getGuideString(String key) {
        return getGuideString(key, "");
    }

    public static String getGuideString(String key, String def) {
        // Android caches SharedPreferences by name, so repeated lookups return the same instance.
        SharedPreferences sp = BaseApplication.getInstance().getSharedPreferences(guideDataName, Context.MODE_PRIVATE);
        return sp.getString(key, def);
    }

    private static SharedPreferences sharePrefs;
    public static void putShareString(String key, String value) {
        // The file name is read only on first access, so changing shareDataName afterwards does
        // not affect the cached handle.
        if(sharePrefs == null)sharePrefs = BaseApplication.getInstance().getSharedPreferences(shareDataName, Context.MODE_PRIVATE);
        // commit writes synchronously on the calling thread before returning, and its success flag
        // is discarded.
        sharePrefs.edit().putString(key,value).commit();
    }

    public static String getShareString(String key,String def)
    {
        if(sharePrefs == null)sharePrefs = BaseApplication.getInstance().getApplicationContext().getSharedPreferences(shareDataName, Context.MODE_PRIVATE);
        return sharePrefs.getString(key,def);
    }
    public static String getShareString(String key)
    {
        return getShareString(key, "");
    }
    public static void putShareBoolean(String key,boolean b)
    {
        if(sharePrefs == null)sharePrefs = BaseApplication.getInstance().getApplicationContext().getSharedPreferences(shareDataName, Context.MODE_PRIVATE);
        sharePrefs.edit().putBoolean(key,b).commit();
    }
}
