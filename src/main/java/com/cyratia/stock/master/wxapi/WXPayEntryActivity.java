/*
 * Routes WeChat's intent through handleIntent the same way WXEntryActivity does, but onResp acts
 * only on responses of the pay type. On success, extData is parsed as a long and passed to
 * UserSession.addId before a success toast; any other errCode gives a toast saying the payment is
 * unfinished. The screen finishes after every response, pay-type or not.
 */
package com.cyratia.stock.master.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.cyratia.stock.master.R;
import com.cyratia.stock.master.UserSession;
import com.cyratia.stock.master.utils.ToastUtil;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付结果
 * WeChat starts this page with the answer to a PayReq. Only a paid answer adds the column (the
 * PayReq's extData holds its pid) to the session; any other answer is shown to the user.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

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
        setIntent(intent);
        // The new intent is handled directly, so a payment result delivered to an instance that is
        // already open is still processed.
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                // extData must hold a decimal number; anything else, null included, makes
                // Long.parseLong throw NumberFormatException before the toast.
                UserSession.getInstance().addId(Long.parseLong(((PayResp) resp).extData));
                ToastUtil.show(this, getString(R.string.desert_success));
            } else {
                ToastUtil.show(this, "支付未完成");
            }
        }
        finish();
    }
}
