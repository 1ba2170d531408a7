/*
 * Lets a user pick a subscription type for a column and pay for it with Alipay or WeChat. onCreate
 * reads the column id, starts the pay-type and description requests, registers the WeChat API and
 * sets up a two-column grid of types. selectedTid is the shared selection: the first returned type
 * sets it, a grid tap replaces it, and both payment buttons send it to the server to get payment
 * parameters. Alipay runs its blocking SDK call on a worker thread and reports back through
 * payHandler. WeChat's result is delivered outside this class.
 */
package com.cyratia.stock.master.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alipay.sdk.app.PayTask;
import com.cyratia.stock.master.R;
import com.cyratia.stock.master.adapters.PayTypeAdapter;
import com.cyratia.stock.master.callback.ResponseCallback;
import com.cyratia.stock.master.listener.OnItemClickListener;
import com.cyratia.stock.master.entities.AliPayResult;
import com.cyratia.stock.master.entities.Attachment;
import com.cyratia.stock.master.entities.Common;
import com.cyratia.stock.master.entities.PayType;
import com.cyratia.stock.master.network.ApiClient;
import com.cyratia.stock.master.utils.Logcat;
import com.cyratia.stock.master.utils.ToastUtil;
import com.cyratia.stock.master.views.GridSpacingItemDecoration;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.Map;

/*
  专栏订阅接口说明：

  1. 调用get pay types 获取支付类型列表；
  2. 用户选择订阅类型，调用get pay params 获取支付参数；
  3. 用微信或支付宝Sdk拉起支付。
 */

public class SubscribeActivity extends CustomTitleActivity implements OnItemClickListener {

    @BindView(R.id.btn_by_pel)
    RelativeLayout mBtnByPel;
    @BindView(R.id.btn_by_wx)
    RelativeLayout mBtnByWx;
    @BindView(R.id.tv_pay_des)
    TextView mTvPayDes;
    @BindView(R.id.tv_service)
    TextView mTvService;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    private IWXAPI wxApi;
    private PayTypeAdapter payTypeAdapter;
    private long columnId;
    /**
     * The type id sent with each payment request. It stays 0 until a pay type is loaded or tapped.
     */
    private long selectedTid;
    /**
     * Backing list handed to PayTypeAdapter. onCreate creates it because the field starts null.
     */
    private ArrayList<PayType> payTypes;

    /**
     * Loads the subscription types for column pid into the grid and preselects the first one.
     */
    private void loadPayTypes(long pid) {
        ApiClient.getApiService().getLearnDesertTypes(pid)
                .enqueue(new ResponseCallback<Common>() {
                    @Override
                    public void onSuccess(Attachment result) {
                        // A null or empty list leaves the grid and selectedTid unchanged.
                        if (result.types != null && !result.types.isEmpty()) {
                            payTypeAdapter.addPayTypes(result.types);
                            PayType type = result.types.get(0);
                            if (type != null) {
                                selectedTid = type.tid;
                            }
                        }
                    }

                });
    }

    /**
     * Built with the no-argument constructor while the activity is constructed, so it is tied to
     * the main thread's looper. Alipay results are therefore handled where toasts can be shown.
     */
    private Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only code -100, the code startAliPay posts, is handled. Any other code is ignored.
            switch (msg.what) {
                //支付宝支付结果
                case -100:
                    // msg.obj is the map payV2 returned, and AliPayResult reads the status, result
                    // and memo from it.
                    AliPayResult payResult = new AliPayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    Logcat.d("支付宝支付返回结果：   " + msg.obj);
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        ToastUtil.show(getAppContext(), "支付成功");
                    } else {
                        // Any other status shows the memo text from the result.
                        ToastUtil.show(getAppContext(), payResult.getMemo());
                    }
                    break;
            }
        }
    };

    /**
     * Copies the server's prepay fields into a PayReq. A null response is only logged.
     */
    private void startWxPay(Attachment info) {
        if (info == null) {
            Logcat.e("服务器返回为空");
        } else {
            PayReq req = new PayReq();
            req.appId = info.appid;
            Logcat.d("商户ID ：：：： " + info.partnerid);
            req.partnerId = info.partnerid;
            Logcat.d("prepay_id ：：：： " + info.prepayid);
            req.prepayId = info.prepayid;
            req.nonceStr = info.noncestr;
            // The timestamp is sent in its decimal string form.
            req.timeStamp = String.valueOf(info.timestamp);
            req.packageValue = "Sign=WXPay";
            req.sign = info.sign;
            // extData carries the column id as a string along with the request.
            req.extData = String.valueOf(columnId);
            // sendReq only launches WeChat. The payment result arrives in WXPayEntryActivity.
            wxApi.sendReq(req);
        }
    }

    private void startAliPay(final String orderInfo) {
        // payV2 blocks until the Alipay flow ends. It therefore runs on a new thread and hands its
        // result map to payHandler for the main thread.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask payTask = new PayTask(SubscribeActivity.this);
                Map<String, String> map = payTask.payV2(orderInfo, true);
                Message msg = new Message();
                msg.what = -100;
                msg.obj = map;
                payHandler.sendMessage(msg);
            }
        };
        new Thread(payRunnable).start();
    }

    private void loadColumnPayTypes() {
        // load column pay info
        Intent intent = getIntent();
        if (intent != null) {
            // A missing intent or pid extra leaves columnId at 0, and pay types are still
            // requested for it.
            columnId = intent.getLongExtra("pid", 0l);
        }
        loadPayTypes(columnId);
    }

    private void onServiceClick() {

    }

    /**
     * Shows the payment description from getLearnText(4) only if the text is non-empty.
     */
    private void loadPayDes() {
        ApiClient.getApiService().getLearnText(4)
                .enqueue(new ResponseCallback<Common>() {
                    @Override
                    public void onSuccess(Attachment result) {
                        if (!TextUtils.isEmpty(result.text)) {
                            mTvPayDes.setText(result.text);
                        }
                    }

                });
    }

    /**
     * Highlights the Alipay option and then asks the server for an order string for selectedTid.
     * An empty parames shows an error toast instead of starting the SDK.
     */
    private void selectAliPay() {
        mBtnByPel.setBackgroundResource(R.drawable.btn_red_stroke_gray_solid_shape);
        mBtnByWx.setBackgroundResource(R.drawable.btn_gray_stroke_shape);
        ApiClient.getApiService().aliPay(selectedTid)
                .enqueue(new ResponseCallback<Common>() {
                    @Override
                    public void onSuccess(Attachment result) {
                        if (!TextUtils.isEmpty(result.parames)) {
                            startAliPay(result.parames);
                        } else {
                            ToastUtil.show(getAppContext(), "服务器异常");
                        }
                    }

                });
    }

    /**
     * Highlights the WeChat option and requests prepay parameters for selectedTid. The whole
     * response goes to startWxPay, which handles null.
     */
    private void selectWxPay() {
        mBtnByWx.setBackgroundResource(R.drawable.btn_red_stroke_shape);
        mBtnByPel.setBackgroundResource(R.drawable.btn_gray_stroke_shape);
        ApiClient.getApiService().preWxPay(selectedTid)
                .enqueue(new ResponseCallback<Common>() {
                    @Override
                    public void onSuccess(Attachment result) {
                        startWxPay(result);
                    }

                });
    }

    @Override
    public void onItemClick(View v, int position) {
        // A null item at the position leaves the previous selection in place.
        PayType payType = payTypeAdapter.getPayType(position);
        if (payType != null) {
            selectedTid = payType.tid;
        }
    }

    @Override
    @OnClick({R.id.btn_by_pel, R.id.btn_by_wx, R.id.tv_service})
    public void onClick(View view) {
        // The base class sees every click first. Only the three ids bound here are handled below.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.btn_by_pel:
                selectAliPay();
                break;
            case R.id.btn_by_wx:
                selectWxPay();
                break;
            case R.id.tv_service:
                onServiceClick();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        ButterKnife.bind(this);
        setLeftIcon(R.drawable.icon_back);
        setTitleText("订阅");

        // The pay-type request starts before payTypeAdapter is created below, so its success
        // callback relies on running after onCreate has finished.
        loadColumnPayTypes();

        wxApi = WXAPIFactory.createWXAPI(this, null);
        // registerApp must run before startWxPay calls sendReq.
        wxApi.registerApp("YOUR_WX_APP_ID");

        loadPayDes();

        if (payTypes == null) {
            payTypes = new ArrayList<>();
        }
        payTypeAdapter = new PayTypeAdapter(payTypes);
        payTypeAdapter.setListener(this);
        final GridLayoutManager manager = new GridLayoutManager(this, 2);
        // The spacing decoration uses the same span count of 2 as the layout manager.
        mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(2, 54, false));
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setAdapter(payTypeAdapter);
    }
}
