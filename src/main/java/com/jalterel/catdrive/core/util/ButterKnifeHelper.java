/*
 * Thin static wrappers around ButterKnife binding for activities.
 */
package com.jalterel.catdrive.core.util;

import android.app.Activity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

public class ButterKnifeHelper {
    public static Unbinder bind(Activity activity) {
        return ButterKnife.bind(activity);
    }

    public static Unbinder unbind(Unbinder unbinder) {
        // Skips null and Unbinder.EMPTY, and always returns null, so a caller can clear its field
        // with unbinder = unbind(unbinder).
        if (unbinder != null&&unbinder !=Unbinder.EMPTY) unbinder.unbind();
        return null;
    }

}
