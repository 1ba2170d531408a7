package com.cyratia.stock.master.network.interceptor;

import android.text.TextUtils;

import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import com.cyratia.stock.master.ColumnApplication;
import com.cyratia.stock.master.utils.NetWorkUtils;

import java.io.IOException;

/**
 * 缓存拦截器
 */
public class CacheInterceptor implements Interceptor {

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        if (!NetWorkUtils.isNetWorkAvailable(ColumnApplication.getAppContext())) {
            request = request.newBuilder()
                    .cacheControl(CacheControl.FORCE_CACHE)
                    .build();
        }
        Response response = chain.proceed(request);

        // Connectivity is checked again after proceed, so a network change during the call selects
        // the other header branch.
        if (NetWorkUtils.isNetWorkAvailable(ColumnApplication.getAppContext())) {
            String cacheControl = request.cacheControl().toString();
            if(TextUtils.isEmpty(cacheControl)){
                response = response.newBuilder()
                        .header("Cache-Control", "public, max-age="+0)
                        .removeHeader("Pragma")
                        .build();
            }
            else {
                response = response.newBuilder()
                        .header("Cache-Control", cacheControl)
                        .removeHeader("Pragma")
                        .build();
            }
        } else {
            response = response.newBuilder()
                    .header("Cache-Control", "public, only-if-cached, max-stale=" + 28 * 24 * 60 * 60)
                    .removeHeader("Pragma")
                    .build();
        }
        return response;
    }
}
