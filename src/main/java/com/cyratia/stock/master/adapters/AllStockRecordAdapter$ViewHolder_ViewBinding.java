/*
 * Binds and releases the six views of an AllStockRecordAdapter.ViewHolder in the ButterKnife
 * Unbinder pattern. The constructor finds each view by id inside the row's root view and stores it
 * in the holder's matching field, and unbind clears those fields along with the stored target.
 */
package com.cyratia.stock.master.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyratia.stock.master.R;

public class AllStockRecordAdapter$ViewHolder_ViewBinding implements Unbinder {
    private AllStockRecordAdapter.ViewHolder target;

    /**
     * Each lookup is required, so Utils.findRequiredViewAsType throws if an id is missing or a
     * view has another class, and the quoted field name goes into its message.
     */
    public AllStockRecordAdapter$ViewHolder_ViewBinding(AllStockRecordAdapter.ViewHolder target, View source) {
        this.target = target;

        target.mTvType = Utils.findRequiredViewAsType(source, R.id.tv_type, "field 'mTvType'", TextView.class);
        target.mTvStockName = Utils.findRequiredViewAsType(source, R.id.tv_stock_name, "field 'mTvStockName'", TextView.class);
        target.mTvStockSymbol = Utils.findRequiredViewAsType(source, R.id.tv_stock_symbol, "field 'mTvStockSymbol'", TextView.class);
        target.mTvDealMoney = Utils.findRequiredViewAsType(source, R.id.tv_deal_money, "field 'mTvDealMoney'", TextView.class);
        target.mTvDealPrice = Utils.findRequiredViewAsType(source, R.id.tv_deal_price, "field 'mTvDealPrice'", TextView.class);
        target.mIvLine = Utils.findRequiredViewAsType(source, R.id.iv_line, "field 'mIvLine'", ImageView.class);
    }

    @Override
    public void unbind() {
        // The target is copied to a local and the field is nulled first, so a second unbind call
        // throws instead of clearing an already released holder.
        AllStockRecordAdapter.ViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTvType = null;
        target.mTvStockName = null;
        target.mTvStockSymbol = null;
        target.mTvDealMoney = null;
        target.mTvDealPrice = null;
        target.mIvLine = null;
    }
}
