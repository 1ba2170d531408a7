/*
 * Wires StockBuyActivity's fields to views found by id under the given root, and routes clicks on
 * the search label and the commit button to its onClick. Required lookups fail at bind time if a
 * view is missing or has the wrong type. The two clickable views are kept in fields so that unbind
 * can remove their listeners as well as null the activity's fields. unbind works once and throws
 * after that.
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

public class StockBuyActivity_ViewBinding implements Unbinder {

  private StockBuyActivity target;

  /**
   * Held only so unbind can detach the click listeners set in the constructor.
   */
  private View searchView;
  private View commitView;


  public StockBuyActivity_ViewBinding(final StockBuyActivity target,
      View source) {
    this.target = target;

    // Views that need both a field and a listener are found once and cast, so the same View object
    // gets both.
    View searchClickable = Utils.findRequiredView(source, R.id.tv_stock_in_search,
        "field 'mTvStockInSearch' and method 'onClick'");
    target.mTvStockInSearch = Utils.castView(searchClickable,
        R.id.tv_stock_in_search, "field 'mTvStockInSearch'", TextView.class);
    searchView = searchClickable;
    // Each click is forwarded through doClick to the activity's onClick, which switches on the
    // view id.
    searchClickable.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTvSinglePrice = Utils.findRequiredViewAsType(source, R.id.tv_stock_in_money,
        "field 'mTvSinglePrice'", TextView.class);
    target.mTvUsefulMoney = Utils.findRequiredViewAsType(source, R.id.tv_stock_in_show,
        "field 'mTvUsefulMoney'", TextView.class);
    target.mTvMaxNum = Utils.findRequiredViewAsType(source, R.id.tv_stock_in_num,
        "field 'mTvMaxNum'", TextView.class);
    target.mRdStockInUseful = Utils.findRequiredViewAsType(source, R.id.rd_stock_in_useful,
        "field 'mRdStockInUseful'", RadioGroup.class);
    target.mEtStockInNum = Utils.findRequiredViewAsType(source, R.id.et_stock_in_num,
        "field 'mEtStockInNum'", EditText.class);
    target.mTvOrderTotal = Utils.findRequiredViewAsType(source, R.id.tv_stock_in_total,
        "field 'mTvOrderTotal'", TextView.class);
    View commitClickable = Utils.findRequiredView(source, R.id.btn_stock_in_commit,
        "field 'mBtnStockInCommit' and method 'onClick'");
    target.mBtnStockInCommit = Utils.castView(commitClickable,
        R.id.btn_stock_in_commit, "field 'mBtnStockInCommit'", Button.class);
    commitView = commitClickable;
    commitClickable.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }


  /**
   * Clearing this.target first makes a repeated unbind throw instead of touching the activity
   * again.
   */
  @Override public void unbind() {
    StockBuyActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvStockInSearch = null;
    target.mTvSinglePrice = null;
    target.mTvUsefulMoney = null;
    target.mTvMaxNum = null;
    target.mRdStockInUseful = null;
    target.mEtStockInNum = null;
    target.mTvOrderTotal = null;
    target.mBtnStockInCommit = null;

    // Detaching the listeners drops the views' references to target, so no later click reaches
    // onClick.
    searchView.setOnClickListener(null);
    searchView = null;
    commitView.setOnClickListener(null);
    commitView = null;
  }

}
