/*
 * Runs a sell-order screen. It takes a stock's code, price and sellable count from an Intent, or
 * from StockPositionActivity's result when no name is given, keeps the price current from
 * PushScheduler pushes, and submits a sell after the quantity passes several checks. The quantity
 * EditText is the hub: typing, the preset radio buttons and touch all act on it. AmountTextWatcher
 * clamps its value to sellableNum and recomputes orderTotal, which commitSell sends along with
 * price. onCreate binds views before initViews and loadIntentData, since both write to bound
 * views, and onDestroy clears the push task that loadQuote registers.
 */
package com.cyratia.stock.master.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cyratia.stock.master.PushScheduler;
import com.cyratia.stock.master.R;
import com.cyratia.stock.master.UserSession;
import com.cyratia.stock.master.callback.ResponseCallback;
import com.cyratia.stock.master.listener.SimpleTextWatcher;
import com.cyratia.stock.master.entities.Attachment;
import com.cyratia.stock.master.entities.Common;
import com.cyratia.stock.master.network.ApiClient;
import com.cyratia.stock.master.utils.DisplayUtils;
import com.cyratia.stock.master.utils.StringHelper;
import com.cyratia.stock.master.utils.ToastUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class StockSellActivity extends CustomTitleActivity implements
        RadioGroup.OnCheckedChangeListener {
    @BindView(R.id.btn_stock_sale_commit)
    Button mBtnCommitOrder;
    @BindView(R.id.et_stock_sale_num)
    EditText mEtStockSaleNum;
    @BindView(R.id.rd_stock_sale_useful)
    RadioGroup mRdStockSaleUseful;
    @BindView(R.id.tv_stock_sale_show)
    TextView mTvHoldNum;
    @BindView(R.id.tv_stock_sale_num)
    TextView mTvMaxNum;
    @BindView(R.id.tv_stock_sale_total)
    TextView mTvOrderTotal;
    @BindView(R.id.tv_stock_sale_money)
    TextView mTvSinglePrice;
    @BindView(R.id.tv_stock_sale_search)
    TextView mTvStockToSale;
    String code;
    /**
     * sellableNum caps both typed quantities and the radio presets.
     */
    private int sellableNum, initialSellableNum;
    /**
     * Last total computed from the quantity and price; commitSell sends it as is.
     */
    private double orderTotal;
    /**
     * Starts from the Intent extra and is overwritten by each quote push.
     */
    private float price = 0;
    private int operaCount;
    private String name;
    private int holdCount;
    private AmountTextWatcher amountWatcher;

    /**
     * Keeps the quantity field no larger than sellableNum and recomputes the total after every
     * edit.
     */
    private class AmountTextWatcher extends SimpleTextWatcher {
        @Override
        public void afterTextChanged(Editable s) {
            super.afterTextChanged(s);
            int tmpCount = 0;
            // An empty field is refilled with "0" and that digit is selected, so the next key
            // typed replaces it; tmpCount stays 0.
            if (!TextUtils.isEmpty(s.toString())) {
                tmpCount = Integer.parseInt(s.toString());
            } else {
                mEtStockSaleNum.setText("0");
                mEtStockSaleNum.setSelection(0, 1);
            }
            // calcOrderTotal clamps the count, so a field showing 0 is still priced as 1 share.
            orderTotal = calcOrderTotal(tmpCount);
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            super.onTextChanged(charSequence, start, before, count);
            if (!TextUtils.isEmpty(charSequence.toString())) {
                // Parsing as a long lets an entry beyond int range still be compared with
                // sellableNum and cut back to it.
                long tmpCount = Long.parseLong(charSequence.toString());
                if (tmpCount < 1 && tmpCount != 0) {
                    mEtStockSaleNum.setText("0");
                    mEtStockSaleNum.setSelection(mEtStockSaleNum.getText().length());
                }
                // For example, with sellableNum 500, typing 800 rewrites the field to 500 with the
                // cursor at its end.
                if (tmpCount > sellableNum) {
                    mEtStockSaleNum.setText(sellableNum + "");
                    mEtStockSaleNum.setSelection(mEtStockSaleNum.getText().length());
                }
            }
        }
    }

    /**
     * Used after a price push. It recomputes the total from the field as typed, without
     * calcOrderTotal's clamping; an empty field leaves both the total and its label unchanged.
     */
    private void updateOrderTotal(float price) {
        String text = mEtStockSaleNum.getText().toString().trim();
        if (!TextUtils.isEmpty(text)) {
            int count = Integer.parseInt(text);
            orderTotal = 1 * count * price;
            mTvOrderTotal.setText(StringHelper.toTotalMoney(orderTotal) + " 金币");
        }
    }

    /**
     * Serves both the starting Intent and the picker's result, so both must carry the same extra
     * keys. A missing count defaults to 0, which makes sellableNum 0, and a missing name skips the
     * stock label.
     */
    private void loadIntentData(Intent intent) {
        code = intent.getStringExtra("code");
        price = intent.getFloatExtra("stock_price", 0);
        name = intent.getStringExtra("name");
        holdCount = intent.getIntExtra("stock_count", 0);
        operaCount = intent.getIntExtra("opera_count", 0);
        sellableNum = operaCount / 1;
        initialSellableNum = sellableNum;
        if (name != null) {
            mTvStockToSale.setText(name + "(" + code + ")");
        }
        mTvSinglePrice.setText(StringHelper.toPrice(price));
        mTvMaxNum.setText("最多可卖：" + DecimalFormat.getInstance().format(operaCount) + " 股");
        mTvHoldNum.setText("总持仓：" + DecimalFormat.getInstance().format(holdCount) + " 股");
    }

    private void openPositionPicker() {
        Intent intent = new Intent(StockSellActivity.this, StockPositionActivity.class);
        intent.putExtra("uid", UserSession.getInstance().getCurrentUser().uid);
        // Request code 1 is the one onActivityResult checks for.
        startActivityForResult(intent, 1);
    }

    /**
     * Clamps n to sellableNum after raising it to at least 1. With sellableNum 500 and price 10, n
     * 0 becomes 1 (total 10) and n 800 becomes 500 (total 5000); with sellableNum 0, every n
     * becomes 0.
     */
    private double calcOrderTotal(int n) {
        if (n < 1) n = 1;
        if (n >= sellableNum) {
            n = sellableNum;
        }
        double amount = 1 * n * price;
        mTvOrderTotal.setText(StringHelper.toTotalMoney(amount) + " 金币");
        return amount;
    }

    private void initViews() {
        setTitleText("卖出股票");
        setLeftIcon(R.drawable.icon_back);
        amountWatcher = new AmountTextWatcher();
        mEtStockSaleNum.addTextChangedListener(amountWatcher);
        // Touching the field clears the presets. clearCheck fires onCheckedChanged with -1, which
        // matches no case and only moves the cursor. Returning false lets the touch still reach
        // the EditText.
        mEtStockSaleNum.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mRdStockSaleUseful.clearCheck();
                return false;
            }
        });
        mRdStockSaleUseful.setOnCheckedChangeListener(this);
    }

    /**
     * Only the quantity field counts as an input area; a touch anywhere else hides the keyboard
     * through dispatchTouchEvent.
     */
    private List<View> getFocusViews() {
        List<View> focusViews = new ArrayList<>();
        focusViews.add(mEtStockSaleNum);
        return focusViews;
    }

    /**
     * onClick has already checked that the field is non-empty, not "0" and no more than
     * sellableNum. This method adds the whole-lot rule: 250 is refused, while 300 is sent as a
     * type-2 order with the current price and orderTotal. Only success is handled here: it flags
     * in UserSession that a trade was made and closes the screen.
     */
    private void commitSell() {
        String amountText = mEtStockSaleNum.getText().toString().trim();
        long amount = Long.parseLong(amountText);
        if ((amount % 100) != 0) {
            ToastUtil.show(this, "股票数量不是100倍数");
            return;
        }
        ApiClient.getApiService()
                .operateStock(2, code, price, orderTotal, amount * 1)
                .enqueue(new ResponseCallback<Common>() {
                    @Override
                    public void onSuccess(Attachment attachment) {
                        UserSession.getInstance().setTradeMade(true);
                        finish();
                    }
                });
    }

    /**
     * Does nothing when code is null. Otherwise it registers a listener for this code; each push
     * takes the first model's current price, shows it to two decimals and reprices the order.
     */
    private void loadQuote() {
        if (code != null) {
            PushScheduler.getInstance().setSecondaryAttachmentTask(new PushScheduler.AttachmentListener() {
                @Override
                public void onAttachment(Attachment attachment) {
                    if (attachment != null && attachment.models_ != null) {
                        price = attachment.models_.get(0).current;
                        mTvSinglePrice.setText(String.format(Locale.CHINA, "%1$.2f", price));
                        updateOrderTotal(price);
                    }
                }
            }, code);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The keyboard check runs before normal dispatch, so the touched view still receives the
        // event.
        DisplayUtils.hideInputWhenTouchOtherView(this, ev, getFocusViews());
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the picker reloads the stock and its quote. A cancel keeps the
        // previous data, or leaves the screen empty if it was opened without a name.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            loadIntentData(data);
            loadQuote();
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int radioButtonId) {
        switch (radioButtonId) {
            case R.id.radio_third:
                // Each preset is rounded down to whole lots of 100, which commitSell requires:
                // sellableNum 1000 gives 300 for a third, 500 for half and 1000 for all.
                mEtStockSaleNum.setText((sellableNum / 3 / 100 * 100) + "");
                break;
            case R.id.radio_helf:
                mEtStockSaleNum.setText((sellableNum / 2 / 100 * 100) + "");
                break;
            case R.id.radio_no:
                mEtStockSaleNum.setText((sellableNum / 100 * 100) + "");
                break;
        }
        mEtStockSaleNum.setSelection(mEtStockSaleNum.getText().length());
    }

    @Override
    @OnClick
    public void onClick(View view) {
        super.onClick(view);
        // Both bound views route here through the view binding. The commit checks run in order:
        // empty, "0", then more than sellableNum.
        switch (view.getId()) {
            case R.id.tv_stock_sale_search:
                openPositionPicker();
                break;
            case R.id.btn_stock_sale_commit:
                if (TextUtils.isEmpty(mEtStockSaleNum.getText())) {
                    ToastUtil.show(getAppContext(), getString(R.string.stock_deal_sell_no_num));
                    return;
                }
                if (TextUtils.equals(mEtStockSaleNum.getText().toString().trim(), "0")) {
                    ToastUtil.show(getAppContext(), "当前可卖股数为0！");
                    return;
                }
                if (Long.parseLong(mEtStockSaleNum.getText().toString().trim()) > sellableNum) {
                    ToastUtil.show(getAppContext(), getString(R.string.stock_deal_sell_num_error));
                    return;
                }
                commitSell();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stock_sell);
        ButterKnife.bind(this);
        initViews();
        loadIntentData(getIntent());
        // A null name means no stock was passed in, so the picker opens instead of subscribing to
        // a quote.
        if (name == null) {
            openPositionPicker();
        } else {
            loadQuote();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the listener that loadQuote registered, so pushes stop writing to this closed
        // screen's views.
        PushScheduler.getInstance().clearSecondaryTask();
    }
}
