/*
 * Shows a bottom payment dialog for an item and runs the payment the user picks. For Alipay, the
 * server returns a signed order string through aliPay(tid). payV2 then runs on a new thread, and
 * its result map is posted back to mHandler, which records pid in UserSession and shows a toast on
 * the handler's thread. For WeChat, the code first checks that the app is installed, then fetches
 * prepay fields with preWxPay(tid) and builds a PayReq that goes out through the registered api.
 * No WeChat payment result comes back into this class. pid is used by both paths: Alipay adds it
 * on success, and WeChat sends it as extData.
 */
package com.cyratia.stock.master.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.alipay.sdk.app.PayTask;
import com.cyratia.stock.master.ColumnApplication;
import com.cyratia.stock.master.R;
import com.cyratia.stock.master.callback.ResponseCallback;
import com.cyratia.stock.master.network.ApiClient;
import com.cyratia.stock.master.UserSession;
import com.cyratia.stock.master.entities.AliPayResult;
import com.cyratia.stock.master.entities.Attachment;
import com.cyratia.stock.master.entities.Common;
import com.cyratia.stock.master.views.SubscribeDialog;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

public class AppPayUtils {

    /**
     * The what value that tags Alipay result messages; mHandler ignores messages with any other
     * what.
     */
    private static final int SDK_PAY_FLAG = -100;
    /**
     * Created and registered once in the constructor; every PayReq from subscribeColumnByWx is
     * sent through this instance.
     */
    private final IWXAPI api;
    private Activity mActivity;
    /**
     * Fixed per instance; added to UserSession after an Alipay success and sent as extData with
     * each WeChat request.
     */
    private long pid;

    public AppPayUtils(Activity activity, long pid) {
        this.mActivity = activity;
        api = WXAPIFactory.createWXAPI(mActivity, null, false);
        api.registerApp("YOUR_WX_APP_ID");
        this.pid=pid;
    }


    /**
     * A Handler built with no arguments uses the Looper of the thread that creates this object.
     * When that is the UI thread, the Alipay result from the worker thread is handled there, so
     * toasts can be shown.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    AliPayResult payResult = new AliPayResult((Map<String, String>) msg.obj);
                    String resultStatus = payResult.getResultStatus();
                    Logcat.d("支付宝支付返回结果：   "+msg.obj);
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // pid is recorded only for the success status; any other status leaves
                        // UserSession untouched and shows the result's memo instead.
                        UserSession.getInstance().addId(pid);
                        ToastUtil.show(ColumnApplication.getAppContext(),mActivity.getString(R.string.desert_success));
                    } else {
                        ToastUtil.show(ColumnApplication.getAppContext(), payResult.getMemo());
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Returns isWXAppInstalled from a freshly created api instance; the shared api field is not
     * consulted here.
     */
    private boolean isWXAppInstalledAndSupported() {
        IWXAPI api = WXAPIFactory.createWXAPI(mActivity, null);
        api.registerApp("YOUR_WX_APP_ID");
        return api.isWXAppInstalled();
    }

    /**
     * payV2 blocks until the payment flow ends, so it runs on a new thread rather than the
     * caller's.
     */
    private void subscribeByAliPay(final String orderInfo) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(mActivity);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                // Passes the result map to mHandler so the UserSession update and toast run on the
                // handler's thread instead of this worker thread.
                mHandler.sendMessage(msg);
            }
        };
        // 在子线程中发起支付，结果通过mHandler返回
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    private void subscribeColumnByWx(Attachment data) {
        // A null Attachment means the server gave no prepay data; the code logs it and sends no
        // request.
        if (data == null) {
            Logcat.e("服务器返回为空");
            return;
        }
        PayReq req = new PayReq();
        req.appId = data.appid;
        req.partnerId = data.partnerid;
        req.prepayId = data.prepayid;
        req.nonceStr = data.noncestr;
        // PayReq fields are strings, so the numeric timestamp is converted, e.g. 1700000000
        // becomes "1700000000".
        req.timeStamp = String.valueOf(data.timestamp);
        req.packageValue = "Sign=WXPay";
        req.sign = data.sign;
        // pid travels with the request as a decimal string, e.g. 42 becomes "42".
        req.extData = String.valueOf(pid);
        api.sendReq(req);
    }

    /**
     * tid is the id sent to both order endpoints; price is only shown in the dialog. The dialog
     * stays open while a request is in flight and is dismissed on every outcome, including errors
     * and a missing WeChat app.
     */
    public void showBottomDialog(final long tid, double price) {
        final SubscribeDialog subscribeDialog = new SubscribeDialog(mActivity);
        subscribeDialog.setPrice(price);
        subscribeDialog.setOnAliPayClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ApiClient.getApiService().aliPay(tid).enqueue(new ResponseCallback<Common>() {
                    @Override
                    public void onError(String error) {
                        super.onError(error);
                        ToastUtil.show(ColumnApplication.getAppContext(), error);
                        subscribeDialog.dismiss();
                    }

                    @Override
                    public void onSuccess(Attachment data) {
                        // parames holds the order string. TextUtils.isEmpty treats null and ""
                        // alike, so both close the dialog with the default error text and no
                        // payment starts.
                        if (!TextUtils.isEmpty(data.parames)) {
                            subscribeByAliPay(data.parames);
                            subscribeDialog.dismiss();
                        } else {
                            subscribeDialog.dismiss();
                            ToastUtil.show(ColumnApplication.getAppContext(), mActivity.getString(R.string.default_error_text));
                        }
                    }
                });
            }
        });
        subscribeDialog.setOnWxPayClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isWXAppInstalledAndSupported()) {
                    ApiClient.getApiService().preWxPay(tid).enqueue(new ResponseCallback<Common>() {
                        @Override
                        public void onError(String error) {
                            super.onError(error);
                            ToastUtil.show(ColumnApplication.getAppContext(), error);
                            subscribeDialog.dismiss();
                        }

                        @Override
                        public void onSuccess(Attachment data) {
                            // The dialog is dismissed before the request is built; a null data is
                            // handled inside subscribeColumnByWx by logging and returning.
                            subscribeDialog.dismiss();
                            subscribeColumnByWx(data);
                        }
                    });
                } else {
                    subscribeDialog.dismiss();
                    ToastUtil.show(mActivity, "请先安装微信客户端！");
                }
            }
        });
        subscribeDialog.show();
    }
}
