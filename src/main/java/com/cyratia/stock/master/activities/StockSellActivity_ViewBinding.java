/*
 * Binds StockSellActivity's fields to views found under source and routes clicks on the search
 * text and the commit button to target.onClick through debouncing listeners. unbind nulls every
 * bound field and detaches both listeners, and it can run only once per binding.
 */
package com.cyratia.stock.master.activities;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyratia.stock.master.R;

public class StockSellActivity_ViewBinding implements Unbinder {
  private StockSellActivity target;

  /**
   * Kept so that unbind can remove the click listeners set on these two views.
   */
  private View searchView;
  private View commitView;

  public StockSellActivity_ViewBinding(StockSellActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from source; the description string names the
    // field and method in that error.
    view = Utils.findRequiredView(source, R.id.tv_stock_sale_search, "field 'mTvStockToSale' and method 'onClick'");
    target.mTvStockToSale = Utils.castView(view, R.id.tv_stock_sale_search, "field 'mTvStockToSale'", TextView.class);
    searchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTvSinglePrice = Utils.findRequiredViewAsType(source, R.id.tv_stock_sale_money, "field 'mTvSinglePrice'", TextView.class);
    target.mTvHoldNum = Utils.findRequiredViewAsType(source, R.id.tv_stock_sale_show, "field 'mTvHoldNum'", TextView.class);
    target.mTvMaxNum = Utils.findRequiredViewAsType(source, R.id.tv_stock_sale_num, "field 'mTvMaxNum'", TextView.class);
    target.mRdStockSaleUseful = Utils.findRequiredViewAsType(source, R.id.rd_stock_sale_useful, "field 'mRdStockSaleUseful'", RadioGroup.class);
    target.mEtStockSaleNum = Utils.findRequiredViewAsType(source, R.id.et_stock_sale_num, "field 'mEtStockSaleNum'", EditText.class);
    target.mTvOrderTotal = Utils.findRequiredViewAsType(source, R.id.tv_stock_sale_total, "field 'mTvOrderTotal'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_stock_sale_commit, "field 'mBtnCommitOrder' and method 'onClick'");
    target.mBtnCommitOrder = Utils.castView(view, R.id.btn_stock_sale_commit, "field 'mBtnCommitOrder'", Button.class);
    commitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    StockSellActivity target = this.target;
    // A second call finds target already null and throws, so each binding is cleared exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvStockToSale = null;
    target.mTvSinglePrice = null;
    target.mTvHoldNum = null;
    target.mTvMaxNum = null;
    target.mRdStockSaleUseful = null;
    target.mEtStockSaleNum = null;
    target.mTvOrderTotal = null;
    target.mBtnCommitOrder = null;

    searchView.setOnClickListener(null);
    searchView = null;
    commitView.setOnClickListener(null);
    commitView = null;
  }
}
