package com.cyratia.stock.master.network.interceptor;

import android.text.TextUtils;

import c.ab;
import c.d_2;
import c.t;
import c.z;

import com.cyratia.stock.master.ColumnApplication;
import com.cyratia.stock.master.utils.NetWorkUtils;

import java.io.IOException;

/**
 * 缓存拦截器
 */
public class CacheInterceptor implements t {

    @Override
    public ab a(t.a_2 chain) throws IOException {
        z request = chain.a();
        // Network state is checked again after the call, so the header chosen below follows the
        // state at that later moment.
        if (!NetWorkUtils.isNetWorkAvailable(ColumnApplication.getAppContext())) {
            request = request.e()
                    .a(d_2.b)
                    .a();
        }
        ab response = chain.a(request);

        if (NetWorkUtils.isNetWorkAvailable(ColumnApplication.getAppContext())) {
            String cacheControl = request.f().toString();
            if(TextUtils.isEmpty(cacheControl)){
                // An empty value gives max-age=0, so a stored copy must be revalidated before
                // reuse.
                response = response.i()
                        .a("Cache-Control", "public, max-age="+0)
                        .b("Pragma")
                        .a();
            }
            else {
                response = response.i()
                        .a("Cache-Control", cacheControl)
                        .b("Pragma")
                        .a();
            }
        } else {
            // max-stale is 28 * 24 * 60 * 60 = 2,419,200 seconds, which is 28 days of stale data
            // allowed offline.
            response = response.i()
                    .a("Cache-Control", "public, only-if-cached, max-stale=" + 28 * 24 * 60 * 60)
                    .b("Pragma")
                    .a();
        }
        return response;
    }
}
