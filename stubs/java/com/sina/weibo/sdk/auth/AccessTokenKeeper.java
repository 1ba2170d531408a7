// Stand-in, written for this project, for the token keeper of the com.sina.weibo.sdk library: the
// token lives in the app's shared preferences.
package com.sina.weibo.sdk.auth;

import android.content.Context;
import android.content.SharedPreferences;

public class AccessTokenKeeper {

    private static final String PREFS = "weibo_access_token";
    private static final String KEY_TOKEN = "access_token";

    public static void writeAccessToken(Context context, Oauth2AccessToken token) {
        // A null token throws here; the library's keeper returns without writing.
        prefs(context).edit().putString(KEY_TOKEN, token.getToken()).apply();
    }

    /** Never null; the token inside is null when none was stored. */
    public static Oauth2AccessToken readAccessToken(Context context) {
        return new Oauth2AccessToken(prefs(context).getString(KEY_TOKEN, null));
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
