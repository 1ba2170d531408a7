/*
 * Buy-order screen for one stock. It keeps price, available funds, maximum buyable shares and
 * order amount in fields and redraws the labels whenever one of them changes. onCreate binds
 * views, reads the stock from the Intent and subscribes to pushed quotes, fills the labels from
 * the session's funds, then refreshes funds from the server. Price pushes, fund replies, the
 * fraction radio buttons and quantity edits all feed updateMaxNum and the total, and picking
 * another stock through search repeats the setup. Submitting validates quantity and price before
 * sending the order, and onDestroy ends the quote subscription.
 */
package com.cyratia.stock.master.activities;

import android.app.Activity;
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
import com.cyratia.stock.master.utils.Logcat;
import com.cyratia.stock.master.utils.StringHelper;
import com.cyratia.stock.master.utils.ToastUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class StockBuyActivity extends CustomTitleActivity
    implements RadioGroup.OnCheckedChangeListener {
    @BindView(R.id.tv_stock_in_search) TextView mTvStockInSearch;
    @BindView(R.id.tv_stock_in_money) TextView mTvSinglePrice;
    @BindView(R.id.tv_stock_in_show) TextView mTvUsefulMoney;
    @BindView(R.id.tv_stock_in_num) TextView mTvMaxNum;
    @BindView(R.id.rd_stock_in_useful) RadioGroup mRdStockInUseful;
    @BindView(R.id.et_stock_in_num) EditText mEtStockInNum;
    @BindView(R.id.tv_stock_in_total) TextView mTvOrderTotal;
    @BindView(R.id.btn_stock_in_commit) Button mBtnStockInCommit;

    /**
     * Both start at zero, which makes updateMaxNum report 0 until a price and funds arrive.
     */
    private double availableFunds = 0D;
    private float stockPrice = 0F;
    private String stockName;
    private String stockCode;
    /**
     * Always a multiple of 100 (see updateMaxNum), and the upper clamp for the quantity field.
     */
    private int maxBuyNum;
    /**
     * Sent with the order by submitBuy; both total-update paths write it, so it holds whichever
     * ran last.
     */
    private double orderAmount;

    // 订阅股票行情，更新现价
    private void loadStockQuote() {
        // With no code there is nothing to subscribe to; onActivityResult calls this again after a
        // stock is picked.
        if (stockCode != null) {
            PushScheduler.getInstance().setSecondaryAttachmentTask(new PushScheduler.AttachmentListener() {
                @Override
                public void onAttachment(Attachment attachment) {
                    if (attachment != null && attachment.models_ != null) {
                        // The pushed price becomes the stockPrice field, so updateOrderTotal and
                        // submitBuy use it, and the maximum follows it.
                        stockPrice = attachment.models_.get(0).current;
                        updateMaxNum(stockPrice);
                        final String priceText = String.format(Locale.CHINA, "%1$.2f", stockPrice);   //现价

                        mTvSinglePrice.setText(priceText);
                        // Recomputes the total from the field's current quantity without clamping
                        // it, unlike updateOrderTotal.
                        updateOrderTotalByPrice(attachment.models_.get(0).current);
                    }
                }
            }, stockCode);
        }
    }


    // 金额算法。输入的数字绑定到这个地方。
    private double updateOrderTotal(long num) {
        double total;
        // Clamps the quantity to 1..maxBuyNum with the upper clamp last, so a maxBuyNum of 0 gives
        // quantity 0 and total 0. Example: price 12.5, input 300, maximum 800 gives 3750.
        if (num < 1) {
            num = 1;
        }

        if (num >= maxBuyNum) {
            num = maxBuyNum;
        }

        int tmp = 1;
        Logcat.d(tmp);
        // tmp is a multiplier of 1, so hand equals the clamped quantity.
        long hand = tmp * num;
        Logcat.d(hand);
        total = stockPrice * hand;
        mTvOrderTotal.setText(StringHelper.toPrice(total) + " 金币");

        return total;
    }

    // 设置最多可买的股数
    private void updateMaxNum(double price) {
        // The zero check avoids dividing by a missing price.
        if (price == 0) {
            maxBuyNum = 0;
        } else {
            // Floors to whole lots of 100 shares: funds 10000 at price 30 give 333.3, /100 = 3.33,
            // cast to 3, times 100 = 300 shares; at price 12.5 they give 800.
            maxBuyNum = ((int) (availableFunds / price / 100)) * 100;
        }

        mTvMaxNum.setText("最多可买：" + DecimalFormat.getInstance().format(maxBuyNum) + "股");
    }

    private void updateOrderTotalByPrice(float price) {
        String numString = mEtStockInNum.getText().toString();
        if (!TextUtils.isEmpty(numString)) {
            // Integer.parseInt throws for text that is not a whole number within int range.
            int num = Integer.parseInt(numString);
            orderAmount = num * 1 * price;
            mTvOrderTotal.setText(StringHelper.toTotalMoney(orderAmount) + " 金币");
        }
    }


    // 显示可用余额
    private void showAvailableFunds(double available) {
        String formatAmount = "0.0";
        // Zero shows the literal "0.0" instead of going through the formatter.
        if (available != 0D) {
            formatAmount = StringHelper.toTotalMoney(available);
        }

        mTvUsefulMoney.setText("可用资金：" + formatAmount + " 金币");
    }

    private void readIntentStock() {
        Intent intent = getIntent();
        stockName = intent.getStringExtra("name");
        stockCode = intent.getStringExtra("code");
        // Falls back to 0 when the extra is absent, which keeps the maximum at 0 until a quote
        // arrives.
        stockPrice = intent.getFloatExtra("stock_price", 0F);

        loadStockQuote();
    }

    private void initViews() {
        setTitleText("买入股票");
        setLeftIcon(R.drawable.icon_back);

        mEtStockInNum.addTextChangedListener(new AmountTextWatcher());

        // Touching the quantity field clears the fraction radio; returning false lets the field
        // still handle the touch itself.
        mEtStockInNum.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mRdStockInUseful.clearCheck();
                return false;
            }
        });

        mRdStockInUseful.setOnCheckedChangeListener(this);
    }

    private void initStockInfo() {
        // The placeholder is shown only when both code and name are empty.
        if (TextUtils.isEmpty(stockCode) && TextUtils.isEmpty(stockName)) {
            mTvStockInSearch.setText("点击搜索股票");
        } else {
            mTvStockInSearch.setText(stockName + "(" + stockCode + ")");
        }

        // Shown as the raw float, e.g. "12.5", until a pushed quote replaces it with two decimals;
        // onClick parses this text back as a double to reject a zero price.
        mTvSinglePrice.setText("" + stockPrice);
        // Funds come from the session first; loadFundMoney later overwrites them with the server
        // value.
        availableFunds = UserSession.getInstance().getCurrentUser().foundmoney;
        mRdStockInUseful.clearCheck();
        // Clearing the field fires the text watcher, which puts "0" in it and writes a total,
        // which is why the total label is reset on the next line.
        mEtStockInNum.setText("");
        mTvOrderTotal.setText("0.0 " + "金币");
        showAvailableFunds(availableFunds);
        updateMaxNum(stockPrice);
    }

    private void submitBuy() {
        // Sends the code, current price, orderAmount and the field's quantity; Long.parseLong
        // throws if the field is not a whole number. On success the session funds and flags are
        // updated and the screen closes; only onSuccess is handled here.
        ApiClient.getApiService().operateStock(1, stockCode, stockPrice,
                orderAmount, 1 * Long.parseLong(mEtStockInNum.getText().toString().trim()))
                .enqueue(new ResponseCallback<Common>() {
            @Override
            public void onSuccess(Attachment attachment) {
                UserSession.getInstance()
                        .getCurrentUser().foundmoney = attachment.fundMoney;
                UserSession.getInstance().setTradeMade(true);
                UserSession.getInstance().setOptionalLeftSpec(false);
                finish();
            }
        });
    }

    private void openStockSearch() {
        // Request code 1 and the isPickMode flag ask the search screen to return a chosen stock,
        // which onActivityResult reads.
        Intent intent = new Intent(this, SearchStockActivity.class);
        intent.putExtra("isPickMode", true);
        startActivityForResult(intent, 1);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    private List<View> getHideInputViews() {
        List<View> views = new ArrayList<View>();
        views.add(mEtStockInNum);
        return views;
    }


    private void loadFundMoney() {
        ApiClient.getApiService().getUserFundMoney().enqueue(new ResponseCallback<Common>() {
            @Override
            public void onSuccess(Attachment attachment) {

                // A null attachment leaves the session value already shown.
                if (attachment != null) {
                    availableFunds = attachment.fundMoney;
                    // Stored as float in the session, so very large balances lose precision there.
                    UserSession.getInstance().getCurrentUser().setFundMoney((float) availableFunds);
                    Logcat.d("之后  "+ availableFunds);
                    showAvailableFunds(availableFunds);
                    // The maximum depends on funds, so it is recomputed with the current price.
                    updateMaxNum(stockPrice);
                }
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch is first passed, with the quantity field, to DisplayUtils before normal
        // dispatch.
        DisplayUtils.hideInputWhenTouchOtherView(this, ev, getHideInputViews());
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 1 is handled; a cancelled search keeps the previous stock.
        if(resultCode == Activity.RESULT_OK){
            switch(requestCode){
                case 1:
                    stockName = data.getStringExtra("name");
                    stockCode = data.getStringExtra("code");
                    stockPrice = data.getFloatExtra("stock_price", 0F);
                    // initStockInfo clears the quantity and radio before loadStockQuote subscribes
                    // to the new code.
                    initStockInfo();
                    loadStockQuote();
            }
        }
        // The fade transition applies on every return, whatever the result.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        // Each option fills the field with whole 100-share lots. Integer division floors before
        // Math.ceil sees the value, so with maxBuyNum 1000 the third option gives 1000/3 = 333,
        // /100 = 3, hence 300; the half option gives 500; radio_no gives 1000.
        switch (checkedId) {
            case R.id.radio_no:
                int buyCount1 = (int) Math.ceil(maxBuyNum / (100));
                mEtStockInNum.setText("" + buyCount1 * 100);
                break;
            case R.id.radio_third:   //1/3
                int buyCount3 = (int) Math.ceil(maxBuyNum / 3 / 100);
                mEtStockInNum.setText("" + buyCount3 * 100);
                break;
            case R.id.radio_helf:     //1/2
                int buyCount2 = (int) Math.ceil(maxBuyNum / 2 / 100);
                mEtStockInNum.setText("" + buyCount2 * 100);
                break;
            default:
                break;
        }
        // Moves the cursor to the end; a cleared check (checkedId -1) does only this.
        mEtStockInNum.setSelection(mEtStockInNum.getText().length());
    }


    @Override
    @OnClick
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_stock_in_search:   // 搜索股票
                openStockSearch();
                break;
            case R.id.btn_stock_in_commit:  // 提交订单
                // Checks run in order: quantity present, a stock label and non-zero price, then a
                // positive multiple of 100; the first failure shows a toast and stops.
                if (TextUtils.isEmpty(mEtStockInNum.getText())) {
                    ToastUtil.show(getAppContext(), getString(R.string.stock_deal_no_num));
                    return;
                }
                if (TextUtils.isEmpty(mTvStockInSearch.getText())
                    || Double.parseDouble(mTvSinglePrice.getText().toString()) == 0) {
                    ToastUtil.show(getAppContext(), getString(R.string.stock_name_is_empty));
                    return;
                }

                // Example: 250 fails (remainder 50), 0 fails, 300 passes.
                if (Long.parseLong(mEtStockInNum.getText().toString()) % 100 != 0
                    || Long.parseLong(mEtStockInNum.getText().toString()) == 0) {
                    ToastUtil.show(this, getString(R.string.stock_deal_num_is_error));
                    return;
                }
                submitBuy();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stock_buy);
        ButterKnife.bind(this);
        initViews();
        readIntentStock();
        initStockInfo();
        loadFundMoney();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Ends the quote subscription started by loadStockQuote.
        PushScheduler.getInstance().clearSecondaryTask();
    }


    /**
     * Keeps the quantity within range while typing and recomputes the total after each change.
     * setText calls inside these callbacks re-enter the watcher with the new text.
     */
    private class AmountTextWatcher extends SimpleTextWatcher {
        @Override
        public void afterTextChanged(Editable s) {
            super.afterTextChanged(s);
            long num = 0;
            if (!TextUtils.isEmpty(s.toString())) {
                num = Long.parseLong(s.toString());
            } else {
                // An emptied field is refilled with "0" and that digit selected, so the next
                // keystroke replaces it; this setText runs the watcher again for "0".
                mEtStockInNum.setText("0");
                mEtStockInNum.setSelection(0, 1);
            }

            // num is 0 when the field was empty; updateOrderTotal still raises it to 1 unless
            // maxBuyNum is 0.
            orderAmount = updateOrderTotal(num);
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            super.onTextChanged(s, start, before, count);
            if (!TextUtils.isEmpty(s.toString())) {
                long num = Long.parseLong(s.toString());
                // A value below 1 that is not 0 can only come from negative input.
                if (num < 1 && num != 0) {
                    mEtStockInNum.setText("1");
                    mEtStockInNum.setSelection(mEtStockInNum.getText().length());
                }
                // Over the maximum, the text is replaced by it: typing 9000 with maxBuyNum 800
                // leaves "800".
                if (num > maxBuyNum) {
                    mEtStockInNum.setText(maxBuyNum + "");
                    mEtStockInNum.setSelection(mEtStockInNum.getText().length());
                }
            }
        }
    }
}
