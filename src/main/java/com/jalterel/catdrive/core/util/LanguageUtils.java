/*
 * Applies the user's chosen app language, stored under the "applanguage" guide preference, to
 * Android resources. getLocale maps that preference to a Locale. On API 24 and up, applyLanguage
 * wraps the given context in a configuration carrying that locale; on older versions,
 * updateAppLanguage rewrites the application's Resources in place. Both paths reach preferences
 * and resources through BaseApplication.getInstance(), so the application object must already
 * exist.
 */
package com.jalterel.catdrive.core.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.jalterel.catdrive.core.base.BaseApplication;

import java.util.Locale;

public class LanguageUtils {
    /**
     * 应用配置语言
     */
    public static Context applyLanguage(Context context) {
        // On API 24 and up the caller must use the returned context. On older versions the same
        // context comes back, and the change shows through the application's Resources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return createLocalizedContext(context);
        } else {
            updateAppLanguage();
            return context;
        }
    }

    public static void updateAppLanguage() {
        Log.d("language", "设置的语言：" + PrefsUtils.getGuideString("applanguage"));
        Resources resources = BaseApplication.getInstance().getResources();
        Configuration config = resources.getConfiguration();
        DisplayMetrics dm = resources.getDisplayMetrics();
        // Changes the Resources of the application object, not those of any particular activity
        // context.
        Locale locale = getLocale();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            config.setLocale(locale);
        } else {
            config.locale = locale;
        }
        // The new locale applies to this Resources object from now on, so later string lookups
        // through it use the chosen language.
        resources.updateConfiguration(config,dm);
    }

    @TargetApi(Build.VERSION_CODES.N)
    private static Context createLocalizedContext(Context context) {
        Resources resources = context.getResources();
        // Copies the configuration so the locale change reaches only the new context and leaves
        // the original Resources untouched.
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(getLocale());
        return context.createConfigurationContext(configuration);
    }

    public static Locale getLocale() {
        String lang = PrefsUtils.getGuideString("applanguage");
        Resources resource = BaseApplication.getInstance().getResources();
        // This is the starting value: any preference other than the three handled below keeps the
        // application's current locale.
        Locale locale = resource.getConfiguration().locale;
        if (TextUtils.equals(lang, "zh_simple")) {
            locale = Locale.SIMPLIFIED_CHINESE;//zh_CN
        } else if (TextUtils.equals(lang, "en")) {
            locale = Locale.ENGLISH;//en
        } else if (TextUtils.isEmpty(lang)) {//默认跟随系统
            // A missing preference arrives as "" (getGuideString's default) and takes this branch.
            // On API 24 and up the system language is the first entry of the configuration's
            // locale list; on older versions it is Locale.getDefault().
            Locale systemLocal = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N?
                    resource.getConfiguration().getLocales().get(0):Locale.getDefault();// 获取当前系统的语言
            // Any locale whose string form contains "zh" maps to simplified Chinese, so zh_TW does
            // too; everything else, such as fr_FR, maps to English.
            boolean isZh = systemLocal.toString().contains("zh");
            locale = isZh ? Locale.SIMPLIFIED_CHINESE : Locale.ENGLISH;
        }
        return locale;
    }
}
