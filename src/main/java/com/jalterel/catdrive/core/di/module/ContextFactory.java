/*
 * Adapts AppContextModule to Dagger's Factory interface. get() forwards to provideContext, which
 * asks the module for its stored Context and throws a NullPointerException with the given message
 * if it is null. create is the static entry point the component calls.
 */
package com.jalterel.catdrive.core.di.module;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ContextFactory implements Factory<Context> {
  private final AppContextModule module;

  @Override
  public Context get() {
    return provideContext();
  }

  public ContextFactory(AppContextModule module) {
    assert module != null;
    this.module = module;
  }

  public Context provideContext() {
    return Preconditions.checkNotNull(module.provideContext(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Context> create(AppContextModule module) {
    return new ContextFactory(module);
  }
}
