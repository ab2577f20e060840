/*
 * Picks the title bar background drawable from the stored "titlebar_bgres" preference, read with
 * "black" as the default; BaseTitleBar applies the result as each bar is built.
 */
package com.jalterel.catdrive.core.titlebar;

import android.text.TextUtils;

import com.jalterel.catdrive.core.R;
import com.jalterel.catdrive.core.util.PrefsUtils;

public class TitleBarStyle {
    public static int getBackgroundRes() {
        String titlebarStyle = PrefsUtils.getGuideString(
                "titlebar_bgres", "black");
        return TextUtils.equals(titlebarStyle, "black")
                ? R.drawable.basetitlebar_background_black_top : R.drawable.basetitlebar_background_black_top;
    }
}
