// Stand-in, written for this project, for the old share API of the com.sina.weibo.sdk library (no
// registry serves it). No share client exists here: every share request is answered through the
// caller's IWeiboHandler.Response with ERR_FAIL, and no auth listener ever receives a token.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class WeiboShareSDK {

    static final String EXTRA_ERR_CODE = "weibo_resp_errcode";

    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new IWeiboShareAPI() {
            @Override
            public boolean registerApp() {
                return true;
            }

            @Override
            public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
                if (intent == null || handler == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
                    return false;
                }
                BaseResponse response = new BaseResponse();
                response.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResponse.ERR_FAIL);
                handler.onResponse(response);
                return true;
            }

            @Override
            public boolean sendRequest(Activity activity, BaseRequest request, AuthInfo authInfo,
                                       String token, WeiboAuthListener listener) {
                // The share did not happen: the answer comes back later on the main thread, as it
                // would after a round trip to the share client.
                final Intent answer = new Intent().putExtra(EXTRA_ERR_CODE, BaseResponse.ERR_FAIL);
                // The answer goes straight to an activity that implements IWeiboHandler.Response,
                // and any other activity gets none; with the library, it arrives as a new intent
                // that the app passes to handleWeiboResponse.
                if (activity instanceof IWeiboHandler.Response) {
                    final IWeiboHandler.Response handler = (IWeiboHandler.Response) activity;
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            handleWeiboResponse(answer, handler);
                        }
                    });
                }
                return false;
            }
        };
    }
}
