/*
 * Fills SubscribeActivity's bound view fields from a layout root and routes clicks on the Alipay
 * button, the WeChat button and the service text to the activity's onClick. unbind clears the
 * fields and removes the three listeners, and it may run only once.
 */
package com.cyratia.stock.master.activities;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyratia.stock.master.R;

public class SubscribeActivity_ViewBinding implements Unbinder {
  private SubscribeActivity target;

  /**
   * These views are kept only so unbind can remove their click listeners.
   */
  private View mBtnByPelView;
  private View mBtnByWxView;
  private View mTvServiceView;

  public SubscribeActivity_ViewBinding(final SubscribeActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent, so each clickable view must exist in the
    // layout.
    view = Utils.findRequiredView(source, R.id.btn_by_pel, "field 'mBtnByPel' and method 'onClick'");
    target.mBtnByPel = Utils.castView(view, R.id.btn_by_pel, "field 'mBtnByPel'", RelativeLayout.class);
    mBtnByPelView = view;
    // Debouncing ignores further clicks until the main thread has handled the previous one, so a
    // double tap does not start two payment requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_by_wx, "field 'mBtnByWx' and method 'onClick'");
    target.mBtnByWx = Utils.castView(view, R.id.btn_by_wx, "field 'mBtnByWx'", RelativeLayout.class);
    mBtnByWxView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The description text and the grid are bound without any click handling.
    target.mTvPayDes = Utils.findRequiredViewAsType(source, R.id.tv_pay_des, "field 'mTvPayDes'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_service, "field 'mTvService' and method 'onClick'");
    target.mTvService = Utils.castView(view, R.id.tv_service, "field 'mTvService'", TextView.class);
    mTvServiceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    SubscribeActivity target = this.target;
    // A second unbind fails because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBtnByPel = null;
    target.mBtnByWx = null;
    target.mTvPayDes = null;
    target.mTvService = null;
    target.mRecyclerView = null;

    // Removing the listeners drops their captured references to the activity.
    mBtnByPelView.setOnClickListener(null);
    mBtnByPelView = null;
    mBtnByWxView.setOnClickListener(null);
    mBtnByWxView = null;
    mTvServiceView.setOnClickListener(null);
    mTvServiceView = null;
  }
}
