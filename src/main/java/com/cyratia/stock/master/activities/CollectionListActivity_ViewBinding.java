/*
 * Binds CollectionListActivity's recycler, refresh layout and empty-state layout by id when
 * constructed, and nulls all three on unbind.
 */
package com.cyratia.stock.master.activities;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyratia.stock.master.R;
import com.cyratia.stock.master.views.RSwipeRefreshLayout;

public class CollectionListActivity_ViewBinding implements Unbinder {
  private CollectionListActivity target;

  public CollectionListActivity_ViewBinding(CollectionListActivity target, View source) {
    this.target = target;

    // Each view is required and cast to its field's type; a missing id or a mismatched view fails
    // here, with the quoted field name in the message.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_layout, "field 'mSwipeRefreshLayout'", RSwipeRefreshLayout.class);
    target.mLlCollectionEmpty = Utils.findRequiredViewAsType(source, R.id.ll_collection_empty, "field 'mLlCollectionEmpty'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    CollectionListActivity target = this.target;
    // Unbinding twice throws, because the first call clears target before it nulls the fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mSwipeRefreshLayout = null;
    target.mLlCollectionEmpty = null;
  }
}
