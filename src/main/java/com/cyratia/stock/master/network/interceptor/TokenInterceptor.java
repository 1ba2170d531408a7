/*
 * Appends the current session's token and uid as query parameters to every outgoing OkHttp
 * request.
 */
package com.cyratia.stock.master.network.interceptor;

import android.text.TextUtils;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import com.cyratia.stock.master.UserSession;

import java.io.IOException;

public class TokenInterceptor implements Interceptor {

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        String token = UserSession.getInstance().getToken();
        String uid = String.valueOf(UserSession.getInstance().getCurrentUser().uid);
        // A missing token becomes an empty string, and a uid of 0 is sent as an empty value rather
        // than "0".
        token = TextUtils.isEmpty(UserSession.getInstance().getToken()) ? "" : token;
        uid = UserSession.getInstance().getCurrentUser().uid == 0 ? "" : uid;

        // addQueryParameter appends rather than replaces, so a URL that already has token or uid
        // ends up carrying both values.
        HttpUrl httpUrl = request.url().newBuilder()
                .addQueryParameter("token", token)
                .addQueryParameter("uid", uid)
                .build();

        request = request.newBuilder().url(httpUrl).build();
        return chain.proceed(request);
    }

}
