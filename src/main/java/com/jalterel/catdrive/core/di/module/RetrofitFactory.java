/*
 * Builds Retrofit instances on demand. Each get() first pulls an OkHttpClient and an HttpUrl from
 * the injected providers, then hands both to NetworkModule.provideRetrofit and rejects a null
 * result with a NullPointerException. The component passes in unscoped providers, so every
 * Retrofit gets a freshly built client and a freshly parsed URL. create simply forwards to the
 * constructor.
 */
package com.jalterel.catdrive.core.di.module;

import retrofit2.Retrofit;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

public final class RetrofitFactory implements Factory<Retrofit> {
  private final NetworkModule module;

  private final Provider<OkHttpClient> okHttpClientProvider;

  private final Provider<HttpUrl> urlProvider;

  @Override
  public Retrofit get() {
    return provideRetrofit();
  }

  public RetrofitFactory(
      NetworkModule module,
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<HttpUrl> urlProvider) {
    assert module != null;
    this.module = module;
    assert okHttpClientProvider != null;
    this.okHttpClientProvider = okHttpClientProvider;
    assert urlProvider != null;
    this.urlProvider = urlProvider;
  }

  public Retrofit provideRetrofit() {
    // Java evaluates arguments left to right, so the client is fetched before the URL; an
    // exception from either provider propagates before the module is called.
    return Preconditions.checkNotNull(
        module.provideRetrofit(okHttpClientProvider.get(), urlProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Retrofit> create(
      NetworkModule module,
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<HttpUrl> urlProvider) {
    return new RetrofitFactory(module, okHttpClientProvider, urlProvider);
  }
}
