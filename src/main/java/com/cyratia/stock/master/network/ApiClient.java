package com.cyratia.stock.master.network;

import c.w;

import com.cyratia.stock.master.ColumnApplication;
import com.cyratia.stock.master.network.interceptor.CacheInterceptor;
import com.cyratia.stock.master.network.interceptor.TokenInterceptor;

import f.m;

import java.io.File;
import java.util.concurrent.TimeUnit;

/**
 * Holds two lazily built clients that share the cache, SSL and timeout setup.
 */
public class ApiClient {
    private static m plainRetrofit = null;
    private static m cachedRetrofit = null;

    private static void configureSsl(w.a_2 builder) {
        SslHelper.SslContextHolder sslContextHolder = SslHelper.create(null, null, null);
        builder.a(sslContextHolder.socketFactory, sslContextHolder.trustManager);
    }

    private static m getRetrofit() {
        if (plainRetrofit == null) {
            w.a_2 builder = new w.a_2();

            configureCache(builder);
            configureSsl(builder);
            configureTimeouts(builder);
            builder.a(true);

            String baseUrl = getBaseUrl(builder);
            w okHttpClient = builder.a();

            plainRetrofit = new m.a_2()
                    .a(baseUrl)
                    .a(f.a.a.a_2.a())
                    .a(okHttpClient)
                    .a();
        }

        return plainRetrofit;
    }

    private static String getBaseUrl(w.a_2 builder) {
        String baseUrl = "https://service.example/";
        return baseUrl;
    }

    private static void configureTimeouts(w.a_2 builder) {
        // Three timeouts: one of 3000 ms and two of 5000 ms.
        builder.a(3000, TimeUnit.MILLISECONDS);
        builder.b(5000, TimeUnit.MILLISECONDS);
        builder.c(5000, TimeUnit.MILLISECONDS);
    }

    private static void configureCache(w.a_2 builder) {
        File cacheFile = new File(ColumnApplication.getAppContext().getExternalCacheDir(), "ColumnCache");
        // The cache is capped at 52428800 bytes, which is 50 × 1024 × 1024, or 50 MiB.
        c.c_2 cache = new c.c_2(cacheFile, 52428800);
        builder.a(cache).a(new CacheInterceptor());
    }

    /**
     * Differs from getRetrofit only by adding TokenInterceptor before the other settings.
     */
    private static m getCachedRetrofit() {
        if (cachedRetrofit == null) {
            w.a_2 builder = new w.a_2();

            configureCache(builder);
            builder.a(new TokenInterceptor());
            configureSsl(builder);
            configureTimeouts(builder);

            builder.a(true);

            String baseUrl = getBaseUrl(builder);
            w okHttpClient = builder.a();

            cachedRetrofit = new m.a_2()
                    .a(baseUrl)
                    .a(f.a.a.a_2.a())
                    .a(okHttpClient)
                    .a();
        }

        return cachedRetrofit;
    }

    /**
     * Calls made through this service carry no TokenInterceptor.
     */
    public static ApiService getPlainApiService() {
        return getRetrofit().a(ApiService.class);
    }

    /**
     * Calls made through this service pass through TokenInterceptor.
     */
    public static ApiService getApiService() {
        return getCachedRetrofit().a(ApiService.class);
    }

}
