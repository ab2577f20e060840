/*
 * Application entry point. While the base context attaches, it loads module lifecycles through
 * AppDelegate. In onCreate it publishes static handles and the screen size, sets up AutoSize and
 * builds the Dagger AppComponent, and only then lets the modules run their onCreate. Termination
 * is forwarded to the same delegate.
 */
package com.jalterel.catdrive.core.base;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import com.jalterel.catdrive.core.lifecycle.AppDelegate;
import com.jalterel.catdrive.core.di.component.AppComponent;
import com.jalterel.catdrive.core.di.component.DaggerAppComponent;
import com.jalterel.catdrive.core.di.module.AppContextModule;
import com.jalterel.catdrive.core.di.module.NetworkModule;

import me.jessyan.autosize.AutoSize;
import me.jessyan.autosize.AutoSizeConfig;

public class BaseApplication extends Application {
    public static Context context;
    private static BaseApplication instance = null;
    /**
     * These defaults hold until onCreate overwrites them with the real display size in pixels.
     */
    public static int screenWidth = 1920;
    public static int screenHeight = 1080;
    private AppComponent appComponent;
    private AppDelegate applicationDelegate;

    public static BaseApplication getInstance() {
        return instance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        this.applicationDelegate = new AppDelegate();
        this.applicationDelegate.attachBaseContext(base);
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        instance = this;
        screenWidth = this.getResources().getDisplayMetrics().widthPixels;
        screenHeight = this.getResources().getDisplayMetrics().heightPixels;
        AutoSizeConfig.getInstance().setCustomFragment(true).setBaseOnWidth(false);
        AutoSize.initCompatMultiProcess(this);
        // Must follow the instance assignment, because the component's context module is built
        // from instance.
        this.initAppComponent();
        // Runs last, so module lifecycles start with the component and the statics already set.
        this.applicationDelegate.onCreate(this);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        this.applicationDelegate.onTerminate(this);
    }

    private void initAppComponent() {
        this.appComponent = DaggerAppComponent.builder().networkModule(new NetworkModule()).appContextModule(new AppContextModule(instance)).build();
    }

    public AppComponent getAppComponent() {
        return this.appComponent;
    }
}
