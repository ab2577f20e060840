/*
 * Application-level hooks a module supplies. AppDelegate forwards attachBaseContext, onCreate and
 * onTerminate to each one.
 */
package com.jalterel.catdrive.core.lifecycle;

import android.app.Application;
import android.content.Context;
import android.support.annotation.NonNull;

public interface AppLifecycle {

    void attachBaseContext(@NonNull Context base);

    void onCreate(@NonNull Application app);


    void onTerminate(@NonNull Application app);
}
