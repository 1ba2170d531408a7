/*
 * Binds ColumnListActivity's RecyclerView and RSwipeRefreshLayout fields to views found by id in
 * the source view, and clears them again on unbind. findRequiredViewAsType fails if either view is
 * missing or has the wrong type.
 */
package com.cyratia.stock.master.activities;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyratia.stock.master.R;
import com.cyratia.stock.master.views.RSwipeRefreshLayout;

public class ColumnListActivity_ViewBinding implements Unbinder {
  private ColumnListActivity target;

  public ColumnListActivity_ViewBinding(ColumnListActivity target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.column_recycler, "field 'mRecyclerView'", RecyclerView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_layout, "field 'mSwipeRefreshLayout'", RSwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    ColumnListActivity target = this.target;
    // unbind can run only once; a second call throws, because target was set to null on the first
    // call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mSwipeRefreshLayout = null;
  }
}
