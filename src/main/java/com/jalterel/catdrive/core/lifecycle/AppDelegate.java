/*
 * Fans the application lifecycle out to handlers supplied by modules. Collection happens only in
 * attachBaseContext, so that call has to come first. It loads the module registries through
 * ModuleLoader, lets each registry add its AppLifecycle objects and activity callbacks to two
 * shared lists, and then forwards attachBaseContext to every collected lifecycle. onCreate and
 * onTerminate forward to the same lifecycles in collection order, then register or unregister the
 * collected activity callbacks with the Application.
 */
package com.jalterel.catdrive.core.lifecycle;

import android.app.Application;
import android.content.Context;

import com.jalterel.catdrive.core.util.ModuleLoader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AppDelegate implements AppLifecycle {
    /**
     * Registries returned by ModuleLoader. When this is null or empty, nothing is collected and
     * every forwarding loop does nothing.
     */
    private List<LifecycleRegistry> modules;
    private List<AppLifecycle> lifecycles = new ArrayList<>();
    private List<Application.ActivityLifecycleCallbacks> activityCallbacks = new ArrayList<>();

    @Override
    public void attachBaseContext(Context base) {
        this.modules = (new ModuleLoader(base)).loadModuleConfigs();
        if (this.modules != null && this.modules.size() > 0) {
            Iterator<LifecycleRegistry> moduleIterator = this.modules.iterator();

            while (moduleIterator.hasNext()) {
                LifecycleRegistry module = moduleIterator.next();
                // Every module appends to the same two lists, so handlers run in module order and,
                // within a module, in the order that module adds them.
                module.collectLifecycles(base, this.lifecycles);
                module.collectActivityCallbacks(base, this.activityCallbacks);
            }
        }

        if (this.lifecycles != null && this.lifecycles.size() > 0) {
            Iterator<AppLifecycle> lifecycleIterator = this.lifecycles.iterator();

            while (lifecycleIterator.hasNext()) {
                AppLifecycle lifecycle = lifecycleIterator.next();
                // Lifecycles are notified only after every module has contributed, so no lifecycle
                // gets attachBaseContext before collection ends.
                lifecycle.attachBaseContext(base);
            }
        }

    }

    @Override
    public void onCreate(Application app) {
        if (this.lifecycles != null && this.lifecycles.size() > 0) {
            Iterator<AppLifecycle> lifecycleIterator = this.lifecycles.iterator();

            while (lifecycleIterator.hasNext()) {
                AppLifecycle lifecycle = lifecycleIterator.next();
                lifecycle.onCreate(app);
            }
        }

        if (this.activityCallbacks != null && this.activityCallbacks.size() > 0) {
            Iterator<Application.ActivityLifecycleCallbacks> callbackIterator = this.activityCallbacks.iterator();

            while (callbackIterator.hasNext()) {
                Application.ActivityLifecycleCallbacks callback = callbackIterator.next();
                // Callbacks are registered only after every lifecycle's onCreate has returned.
                app.registerActivityLifecycleCallbacks(callback);
            }
        }

    }

    @Override
    public void onTerminate(Application app) {
        if (this.lifecycles != null && this.lifecycles.size() > 0) {
            Iterator<AppLifecycle> lifecycleIterator = this.lifecycles.iterator();

            while (lifecycleIterator.hasNext()) {
                AppLifecycle lifecycle = lifecycleIterator.next();
                // Lifecycles get onTerminate before the callbacks are unregistered, the same order
                // onCreate uses.
                lifecycle.onTerminate(app);
            }
        }

        if (this.activityCallbacks != null && this.activityCallbacks.size() > 0) {
            Iterator<Application.ActivityLifecycleCallbacks> callbackIterator = this.activityCallbacks.iterator();

            while (callbackIterator.hasNext()) {
                Application.ActivityLifecycleCallbacks callback = callbackIterator.next();
                app.unregisterActivityLifecycleCallbacks(callback);
            }
        }

    }
}
