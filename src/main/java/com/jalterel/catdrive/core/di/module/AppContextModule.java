/*
 * Holds the Context passed at construction and hands out that same object from its provider
 * method. A null context is stored unchanged and fails only later, when ContextFactory checks the
 * result.
 */
package com.jalterel.catdrive.core.di.module;

import android.content.Context;

import dagger.Module;
import dagger.Provides;

@Module
public class AppContextModule {
    private Context context;

    public AppContextModule(Context context) {
        this.context = context;
    }

    @Provides
    public Context provideContext() {
        return context;
    }
}
