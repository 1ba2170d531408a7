/*
 * Fills SubColumnDetailActivity's bound view fields from a layout root and routes clicks on both
 * title buttons to the activity's onClick. The constructor does every lookup at once. unbind
 * clears the fields and listeners, and it may run only once.
 */
package com.cyratia.stock.master.activities;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyratia.stock.master.R;

public class SubColumnDetailActivity_ViewBinding implements Unbinder {
  private SubColumnDetailActivity target;

  /**
   * The clickable views are kept here so unbind can remove their listeners after clearing the
   * target's fields.
   */
  private View mTitleBtnLeftView;
  private View mTitleBtnRightView;

  public SubColumnDetailActivity_ViewBinding(final SubColumnDetailActivity target, View source) {
    this.target = target;

    View view;
    // Required lookups throw if the id is missing from the layout or the view has the wrong type,
    // so a layout mismatch fails at bind time.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_column_subscribed, "field 'mRecyclerView'", RecyclerView.class);
    target.mTitleTitle = Utils.findRequiredViewAsType(source, R.id.title_title, "field 'mTitleTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.title_btn_left, "field 'mTitleBtnLeft' and method 'onClick'");
    target.mTitleBtnLeft = Utils.castView(view, R.id.title_btn_left, "field 'mTitleBtnLeft'", Button.class);
    mTitleBtnLeftView = view;
    // The debouncing listener ignores further clicks until the main thread has handled the
    // previous one, so a double tap on back reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.title_btn_right, "field 'mTitleBtnRight' and method 'onClick'");
    target.mTitleBtnRight = Utils.castView(view, R.id.title_btn_right, "field 'mTitleBtnRight'", Button.class);
    mTitleBtnRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    SubColumnDetailActivity target = this.target;
    // A second unbind fails here because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mTitleTitle = null;
    target.mTitleBtnLeft = null;
    target.mTitleBtnRight = null;
    target.mToolbar = null;

    // Removing the listeners drops their captured references to the activity.
    mTitleBtnLeftView.setOnClickListener(null);
    mTitleBtnLeftView = null;
    mTitleBtnRightView.setOnClickListener(null);
    mTitleBtnRightView = null;
  }
}
