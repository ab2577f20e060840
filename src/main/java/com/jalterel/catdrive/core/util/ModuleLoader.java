/*
 * Discovers module configuration classes from the application's manifest meta-data and
 * instantiates each one. A meta-data entry whose value is exactly the string "IModuleConfig" has
 * its key read as a fully qualified class name. That class is loaded, created through its public
 * no-argument constructor and cast to LifecycleRegistry. Results come back in the meta-data
 * key-set iteration order, and any failure aborts the whole load with an unchecked exception.
 */
package com.jalterel.catdrive.core.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.jalterel.catdrive.core.lifecycle.LifecycleRegistry;

import java.util.ArrayList;
import java.util.List;

/**
 * ModuleLoader to load module config class from AndroidManifest.xml
 *
 */
public final class ModuleLoader {
    private final Context context;

    public ModuleLoader(Context context) {
        this.context = context;
    }

    public List<LifecycleRegistry> loadModuleConfigs() {
        List<LifecycleRegistry> moduleConfigs = new ArrayList<>();
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // An app with no meta-data at all yields an empty list rather than an error.
            if (info.metaData != null) {
                for (String key : info.metaData.keySet()) {
                    // Non-string values never equal this string, so all other meta-data entries
                    // are skipped.
                    if ("IModuleConfig".equals(info.metaData.get(key))) {
                        moduleConfigs.add(instantiateModule(key));
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // The checked exception from the package lookup is rethrown unchecked, so callers need
            // no try block.
            throw new RuntimeException("解析Application失败", e);
        }
        return moduleConfigs;
    }

    private static LifecycleRegistry instantiateModule(String className) {
        Class moduleClass;
        try {
            moduleClass = Class.forName(className);
        } catch (ClassNotFoundException e) {
            // A class name that cannot be loaded surfaces as an IllegalArgumentException wrapping
            // the ClassNotFoundException.
            throw new IllegalArgumentException(e);
        }
        Object module;
        try {
            module = moduleClass.newInstance();
        } catch (InstantiationException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        // A class that is not a LifecycleRegistry fails here with a ClassCastException.
        return (LifecycleRegistry) module;
    }
}
