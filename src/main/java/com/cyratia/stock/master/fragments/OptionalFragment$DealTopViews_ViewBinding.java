/*
 * Connects a DealTopViews header to the views of its inflated layout. The constructor looks up
 * eight views by id and stores them in the target's fields, and it sends clicks on the record, buy
 * and sell buttons to target.onClick. unbind reverses all of this and may run only once.
 */
package com.cyratia.stock.master.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyratia.stock.master.R;

public class OptionalFragment$DealTopViews_ViewBinding implements Unbinder {
  private OptionalFragment.DealTopViews target;

  /**
   * These are the three button views that received listeners, kept so unbind can detach them after
   * the target's fields are cleared.
   */
  private View recordView;

  private View buyView;

  private View sellView;

  public OptionalFragment$DealTopViews_ViewBinding(final OptionalFragment.DealTopViews target,
      View source) {
    this.target = target;

    View view;
    // The lookup throws if source lacks the id or the view has another type, and the quoted text
    // names the field in that error.
    target.mDealEarningAll = Utils.findRequiredViewAsType(source, R.id.deal_earning_all, "field 'mDealEarningAll'", TextView.class);
    target.mDealEarningToday = Utils.findRequiredViewAsType(source, R.id.deal_earning_today, "field 'mDealEarningToday'", TextView.class);
    target.mDealIncome = Utils.findRequiredViewAsType(source, R.id.deal_income, "field 'mDealIncome'", TextView.class);
    // One lookup serves both the Button field and the click listener, and the view is kept in
    // recordView for unbind.
    view = Utils.findRequiredView(source, R.id.deal_record, "field 'mDealRecord' and method 'onClick'");
    target.mDealRecord = Utils.castView(view, R.id.deal_record, "field 'mDealRecord'", Button.class);
    recordView = view;
    // DebouncingOnClickListener ignores further clicks until it resets, so taps that land together
    // reach target.onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mDealSumMoney = Utils.findRequiredViewAsType(source, R.id.deal_sum_money, "field 'mDealSumMoney'", TextView.class);
    view = Utils.findRequiredView(source, R.id.deal_buy, "field 'mDealBuy' and method 'onClick'");
    target.mDealBuy = Utils.castView(view, R.id.deal_buy, "field 'mDealBuy'", Button.class);
    buyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mDealCanUse = Utils.findRequiredViewAsType(source, R.id.deal_can_use, "field 'mDealCanUse'", TextView.class);
    view = Utils.findRequiredView(source, R.id.deal_sell, "field 'mDealSell' and method 'onClick'");
    target.mDealSell = Utils.castView(view, R.id.deal_sell, "field 'mDealSell'", Button.class);
    sellView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    OptionalFragment.DealTopViews target = this.target;
    // A second call finds target null and throws, so each binding must be unbound exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDealEarningAll = null;
    target.mDealEarningToday = null;
    target.mDealIncome = null;
    target.mDealRecord = null;
    target.mDealSumMoney = null;
    target.mDealBuy = null;
    target.mDealCanUse = null;
    target.mDealSell = null;

    // Removing the listeners stops the buttons from calling into the released target.
    recordView.setOnClickListener(null);
    recordView = null;
    buyView.setOnClickListener(null);
    buyView = null;
    sellView.setOnClickListener(null);
    sellView = null;
  }
}
