package com.cyratia.stock.master.network.interceptor;

import android.text.TextUtils;

import c.ab;
import c.s;
import c.t;
import c.z;

import com.cyratia.stock.master.UserSession;

import java.io.IOException;

public class TokenInterceptor implements t {

    @Override
    public ab a(t.a_2 chain) throws IOException {
        z request = chain.a();
        String token = UserSession.getInstance().getToken();
        String uid = String.valueOf(UserSession.getInstance().getCurrentUser().uid);
        // A null or empty token and a uid of 0 both become empty strings, so both keys are always
        // sent and never as "0".
        token = TextUtils.isEmpty(UserSession.getInstance().getToken()) ? "" : token;
        uid = UserSession.getInstance().getCurrentUser().uid == 0 ? "" : uid;

        s httpUrl = request.a().o()
                .a("token", token)
                .a("uid", uid)
                .c();

        request = request.e().a(httpUrl).a();
        return chain.a(request);
    }

}
