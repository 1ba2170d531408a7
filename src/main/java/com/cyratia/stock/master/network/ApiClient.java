/*
 * Creates two Retrofit clients on first use and hands out ApiService proxies built from them. Both
 * get the same setup: a disk response cache with CacheInterceptor, an SSL socket factory and trust
 * manager from SslHelper, fixed timeouts, retry on connection failure, Gson conversion and one
 * base URL. Only the token client adds TokenInterceptor; getApiService uses that client and
 * getPlainApiService uses the other. Each Retrofit is kept in a static field and reused after its
 * first build.
 */
package com.cyratia.stock.master.network;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

import com.cyratia.stock.master.ColumnApplication;
import com.cyratia.stock.master.network.interceptor.CacheInterceptor;
import com.cyratia.stock.master.network.interceptor.TokenInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import java.io.File;
import java.util.concurrent.TimeUnit;

public class ApiClient {
    private static Retrofit plainRetrofit = null;
    private static Retrofit tokenRetrofit = null;

    private static void configureSsl(OkHttpClient.Builder builder) {
        // OkHttp takes the socket factory and its trust manager as a pair, both from one SslHelper
        // holder.
        SslHelper.SslContextHolder sslContextHolder = SslHelper.create(null, null, null);
        builder.sslSocketFactory(sslContextHolder.socketFactory, sslContextHolder.trustManager);
    }

    private static Retrofit getRetrofit() {
        if (plainRetrofit == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();

            configureCache(builder);
            configureSsl(builder);
            configureTimeouts(builder);
            builder.retryOnConnectionFailure(true);

            // Retrofit rejects a base URL whose path lacks a trailing slash, and ApiService's
            // relative paths resolve beneath this URL.
            String baseUrl = getBaseUrl(builder);
            OkHttpClient okHttpClient = builder.build();

            plainRetrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(okHttpClient)
                    .build();
        }

        return plainRetrofit;
    }

    private static String getBaseUrl(OkHttpClient.Builder builder) {
        // The column.api.url system property overrides the fixed default.
        return System.getProperty("column.api.url", "https://service.example/");
    }

    private static void configureTimeouts(OkHttpClient.Builder builder) {
        // Connecting may take up to 3 seconds; each read or write may stall for up to 5 seconds.
        builder.connectTimeout(3000, TimeUnit.MILLISECONDS);
        builder.readTimeout(5000, TimeUnit.MILLISECONDS);
        builder.writeTimeout(5000, TimeUnit.MILLISECONDS);
    }

    private static void configureCache(OkHttpClient.Builder builder) {
        File cacheFile = new File(ColumnApplication.getAppContext().getExternalCacheDir(), "ColumnCache");
        // 52428800 bytes is 50 MiB, the most OkHttp keeps in the ColumnCache directory under the
        // external cache dir before it evicts entries.
        Cache cache = new Cache(cacheFile, 52428800);
        builder.cache(cache).addInterceptor(new CacheInterceptor());
    }

    private static Retrofit getTokenRetrofit() {
        if (tokenRetrofit == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();

            configureCache(builder);
            // OkHttp runs application interceptors in the order they were added, so
            // CacheInterceptor sees each request before TokenInterceptor.
            builder.addInterceptor(new TokenInterceptor());
            configureSsl(builder);
            configureTimeouts(builder);

            builder.retryOnConnectionFailure(true);

            String baseUrl = getBaseUrl(builder);
            OkHttpClient okHttpClient = builder.build();

            tokenRetrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(okHttpClient)
                    .build();
        }

        return tokenRetrofit;
    }

    public static ApiService getPlainApiService() {
        // Each call makes a new proxy over the shared Retrofit and its OkHttpClient.
        return getRetrofit().create(ApiService.class);
    }

    public static ApiService getApiService() {
        return getTokenRetrofit().create(ApiService.class);
    }

}
