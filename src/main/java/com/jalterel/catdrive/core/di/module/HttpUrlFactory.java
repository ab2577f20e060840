/*
 * Adapts NetworkModule's URL method to a Factory, so each get() parses the base URL again through
 * the module. A string that HttpUrl.parse cannot read comes back null, and checkNotNull then
 * throws a NullPointerException here.
 */
package com.jalterel.catdrive.core.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.HttpUrl;

public final class HttpUrlFactory implements Factory<HttpUrl> {
  private final NetworkModule module;

  @Override
  public HttpUrl get() {
    return provideUrl();
  }

  public HttpUrlFactory(NetworkModule module) {
    assert module != null;
    this.module = module;
  }

  public HttpUrl provideUrl() {
    return Preconditions.checkNotNull(module.provideHttpUrl(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<HttpUrl> create(NetworkModule module) {
    return new HttpUrlFactory(module);
  }
}
