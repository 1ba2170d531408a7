/*
 * Binds FreeViewsListActivity's title text, two title buttons, toolbar and recycler by id,
 * throwing at construction if any is missing or of another type. Both title buttons are found as
 * plain views, cast into their fields and given a debouncing listener that forwards to the
 * activity's onClick, which tells them apart by id. The two View fields keep those buttons so
 * unbind can remove their listeners after the activity's fields are nulled. unbind throws if
 * called a second time.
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

public class FreeViewsListActivity_ViewBinding implements Unbinder {
  private FreeViewsListActivity target;

  private View viewTitleBtnLeft;

  private View viewTitleBtnRight;

  public FreeViewsListActivity_ViewBinding(final FreeViewsListActivity target, View source) {
    this.target = target;

    View view;
    target.mTitleTitle = Utils.findRequiredViewAsType(source, R.id.title_title, "field 'mTitleTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.title_btn_left, "field 'mTitleBtnLeft' and method 'onClick'");
    target.mTitleBtnLeft = Utils.castView(view, R.id.title_btn_left, "field 'mTitleBtnLeft'", Button.class);
    viewTitleBtnLeft = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.title_btn_right, "field 'mTitleBtnRight' and method 'onClick'");
    target.mTitleBtnRight = Utils.castView(view, R.id.title_btn_right, "field 'mTitleBtnRight'", Button.class);
    viewTitleBtnRight = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.column_free_recycler, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    FreeViewsListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before anything else makes any later unbind call fail at the check above.
    this.target = null;

    target.mTitleTitle = null;
    target.mTitleBtnLeft = null;
    target.mTitleBtnRight = null;
    target.mToolbar = null;
    target.mRecyclerView = null;

    // The listeners capture the activity, so removing them drops the buttons' references to it.
    viewTitleBtnLeft.setOnClickListener(null);
    viewTitleBtnLeft = null;
    viewTitleBtnRight.setOnClickListener(null);
    viewTitleBtnRight = null;
  }
}
