/*
 * Binds recycler_view and swipe_layout to TopArticlesActivity's fields. Each lookup fails if the
 * view is missing or has the wrong type. unbind nulls both fields and throws if called a second
 * time.
 */
package com.cyratia.stock.master.activities;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyratia.stock.master.R;
import com.cyratia.stock.master.views.RSwipeRefreshLayout;

public class TopArticlesActivity_ViewBinding implements Unbinder {
  private TopArticlesActivity target;

  public TopArticlesActivity_ViewBinding(TopArticlesActivity target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_layout, "field 'mSwipeRefreshLayout'", RSwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    TopArticlesActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mSwipeRefreshLayout = null;
  }
}
