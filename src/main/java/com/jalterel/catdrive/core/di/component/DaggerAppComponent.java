/*
 * Wires the two modules into providers for the application context, the base URL, the HTTP client
 * and a Retrofit instance. Callers get a Builder, must supply an AppContextModule, may supply a
 * NetworkModule, and then call build. build constructs the component, which runs initialize once.
 * The Retrofit provider is layered on the client and URL providers, so each Retrofit lookup pulls
 * fresh values from both.
 */
package com.jalterel.catdrive.core.di.component;

import android.content.Context;

import retrofit2.Retrofit;

import com.jalterel.catdrive.core.di.module.AppContextModule;
import com.jalterel.catdrive.core.di.module.ContextFactory;
import com.jalterel.catdrive.core.di.module.HttpUrlFactory;
import com.jalterel.catdrive.core.di.module.NetworkModule;
import com.jalterel.catdrive.core.di.module.OkHttpClientFactory;
import com.jalterel.catdrive.core.di.module.RetrofitFactory;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

public final class DaggerAppComponent implements AppComponent {

  /**
   * Holds an unscoped factory, as do the three fields below: every get() calls the module again
   * and caches nothing.
   */
  private Provider<Context> contextProvider;

  private Provider<HttpUrl> urlProvider;

  private Provider<OkHttpClient> okHttpClientProvider;

  private Provider<Retrofit> retrofitProvider;

  private DaggerAppComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {
    // Order matters only for Retrofit: its factory takes the URL and client providers, so those
    // two must be assigned before it.
    this.contextProvider = ContextFactory.create(builder.appContextModule);
    this.urlProvider = HttpUrlFactory.create(builder.networkModule);
    this.okHttpClientProvider = OkHttpClientFactory.create(builder.networkModule);
    this.retrofitProvider =
        RetrofitFactory.create(builder.networkModule, okHttpClientProvider, urlProvider);
  }

  public static final class Builder {
    private AppContextModule appContextModule;

    private NetworkModule networkModule;

    private Builder() {}

    public AppComponent build() {
      // The context module has no default because it needs a Context, so a missing one fails here
      // rather than at the first lookup.
      if (appContextModule == null) {
        throw new IllegalStateException(
            AppContextModule.class.getCanonicalName() + " must be set");
      }
      // NetworkModule has a no-argument constructor, so a default instance is created when none
      // was set.
      if (networkModule == null) {
        this.networkModule = new NetworkModule();
      }
      return new DaggerAppComponent(this);
    }

    public Builder appContextModule(AppContextModule appContextModule) {
      // checkNotNull throws a NullPointerException at set time, so a module field here is either
      // unset or non-null.
      this.appContextModule = Preconditions.checkNotNull(appContextModule);
      return this;
    }

    public Builder networkModule(NetworkModule networkModule) {
      this.networkModule = Preconditions.checkNotNull(networkModule);
      return this;
    }
  }
}
