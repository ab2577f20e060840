/*
 * Supplies the network stack: an OkHttpClient with a header interceptor and full-body logging, the
 * base URL parsed from ApiConstants, and a Retrofit that combines the two with Gson conversion and
 * RxJava 2 call adapters. The methods keep no state, so each call builds a new object.
 */
package com.jalterel.catdrive.core.di.module;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import com.jalterel.catdrive.core.http.ApiConstants;
import com.jalterel.catdrive.core.http.HeaderInterceptor;
import com.jalterel.catdrive.core.http.HttpLogger;
import com.jalterel.catdrive.core.http.HttpLoggingInterceptor;

import dagger.Module;
import dagger.Provides;

import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

@Module
public class NetworkModule {

    @Provides
    public OkHttpClient provideOkHttpClient() {
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(new HttpLogger());
        // At BODY level, HttpLogger receives the headers and the full bodies of every request and
        // response.
        interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        // The builder keeps the last connectTimeout set, so connects and reads each get 20000 ms.
        // Interceptors run in the order added, so the logging interceptor sees each request after
        // HeaderInterceptor has handled it.
        return new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .connectTimeout(20000, TimeUnit.MILLISECONDS)
                .readTimeout(20000, TimeUnit.MILLISECONDS)
                .retryOnConnectionFailure(true)
                .addInterceptor(new HeaderInterceptor())
                .addInterceptor(interceptor)
                .build();
    }

    @Provides
    protected HttpUrl provideHttpUrl() {
        // HttpUrl.parse returns null for an unparseable string, and HttpUrlFactory turns that null
        // into an exception.
        return HttpUrl.parse(ApiConstants.BASE_URL);
    }

    @Provides
    protected Retrofit provideRetrofit(OkHttpClient okHttpClient, HttpUrl httpUrl) {
        // Retrofit requires the base URL's path to end in a slash and throws
        // IllegalArgumentException otherwise.
        return new Retrofit.Builder()
                .baseUrl(httpUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(okHttpClient)
                .build();
    }

}
