/*
 * Implemented per module. AppDelegate passes in shared lists, and each registry appends its
 * application lifecycles and activity callbacks to them.
 */
package com.jalterel.catdrive.core.lifecycle;

import android.app.Application;
import android.content.Context;

import java.util.List;

public interface LifecycleRegistry {

    void collectLifecycles(Context context, List<AppLifecycle> list);

    void collectActivityCallbacks(Context context, List<Application.ActivityLifecycleCallbacks> list);
}
