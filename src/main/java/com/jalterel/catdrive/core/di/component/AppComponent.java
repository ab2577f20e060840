/*
 * Declares the Dagger component that combines the application-context module with the network
 * module. It declares no accessor methods.
 */
package com.jalterel.catdrive.core.di.component;

import com.jalterel.catdrive.core.di.module.AppContextModule;
import com.jalterel.catdrive.core.di.module.NetworkModule;

import dagger.Component;

@Component(modules = {AppContextModule.class, NetworkModule.class})
public interface AppComponent {
}
