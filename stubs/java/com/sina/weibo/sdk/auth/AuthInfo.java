// Stand-in, written for this project, for the old share API of the com.sina.weibo.sdk library.
// Nothing signs in here, so the app's key, redirect address and scope are not kept.
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {

    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
    }
}
