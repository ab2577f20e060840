/*
 * Wraps NetworkModule's client method as a Factory. Nothing caches the result, so every get()
 * builds a separate OkHttpClient with its own connection pool and interceptors. A null from the
 * module raises a NullPointerException.
 */
package com.jalterel.catdrive.core.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.OkHttpClient;

public final class OkHttpClientFactory implements Factory<OkHttpClient> {
  private final NetworkModule module;

  @Override
  public OkHttpClient get() {
    return provideClient();
  }

  public OkHttpClientFactory(NetworkModule module) {
    assert module != null;
    this.module = module;
  }

  public OkHttpClient provideClient() {
    return Preconditions.checkNotNull(module.provideOkHttpClient(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<OkHttpClient> create(NetworkModule module) {
    return new OkHttpClientFactory(module);
  }
}
