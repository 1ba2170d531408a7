/*
 * Bottom-sheet subscription dialog showing a yearly price and two payment options; the setters
 * return the dialog so calls can be chained before show.
 */
package com.cyratia.stock.master.views;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyratia.stock.master.R;

public class SubscribeDialog extends android.support.design.widget.BottomSheetDialog {

    private final TextView        mTvPrice;
    private final RelativeLayout mFlByWx;
    private final RelativeLayout mFlByPayPel;

    public SubscribeDialog(Context context) {
        super(context);
        setContentView(R.layout.layout_bottom_dialog);
        // The views are looked up once, after setContentView, which has to run first for
        // findViewById to find them.
        mTvPrice = (TextView) findViewById(R.id.tv_price);
        mFlByWx = (RelativeLayout) findViewById(R.id.fl_pay_by_wx);
        mFlByPayPel = (RelativeLayout) findViewById(R.id.fl_pay_by_paypel);
    }


    /**
     * This handler is attached to the fl_pay_by_paypel container.
     */
    public SubscribeDialog setOnAliPayClickListener(final View.OnClickListener onAliPayClickListener) {
        mFlByPayPel.setOnClickListener(onAliPayClickListener);
        return this;
    }

    public SubscribeDialog setOnWxPayClickListener(final View.OnClickListener onWxPayClickListener) {
        mFlByWx.setOnClickListener(onWxPayClickListener);
        return this;
    }

    public SubscribeDialog setPrice(final double price) {
        // The double is concatenated as is, so a price of 99 displays as "¥ 99.0/ 1年".
        mTvPrice.setText("¥ " + price + "/ 1年");
        return this;
    }
}
