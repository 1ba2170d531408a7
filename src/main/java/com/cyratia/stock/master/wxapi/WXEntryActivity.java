/*
 * Exists only to receive WeChat's callback intent. onCreate and onNewIntent both pass the current
 * intent to IWXAPI.handleIntent, which calls back onReq or onResp. onResp forwards only an
 * authorization response and then finishes whatever the response was.
 */
package com.cyratia.stock.master.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.cyratia.stock.master.activities.LoginActivity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat opens this screen with the answer to LoginActivity's SendAuth request. The code goes back
 * to LoginActivity under "code" (its onNewIntent logs in with it); this screen then closes.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the latest callback when this screen is reused.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp) {
            // SINGLE_TOP with CLEAR_TOP hands the intent to the waiting LoginActivity's onNewIntent.
            Intent intent = new Intent(this, LoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The extra is set whatever errCode says, so a cancelled or denied login also reaches
            // LoginActivity.
            intent.putExtra("code", ((SendAuth.Resp) resp).code);
            startActivity(intent);
        }
        // finish runs for every response, so this screen never stays on top of the login screen.
        finish();
    }
}
