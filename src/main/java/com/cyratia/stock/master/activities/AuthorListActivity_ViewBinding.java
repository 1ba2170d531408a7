/*
 * Binds AuthorListActivity's recycler and refresh layout by id when constructed, and clears both
 * fields on unbind.
 */
package com.cyratia.stock.master.activities;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyratia.stock.master.R;
import com.cyratia.stock.master.views.RSwipeRefreshLayout;

public class AuthorListActivity_ViewBinding implements Unbinder {
  private AuthorListActivity target;

  public AuthorListActivity_ViewBinding(AuthorListActivity target, View source) {
    this.target = target;

    // Each lookup is required and cast to the field's type; a missing id or a mismatched view
    // fails here, naming the quoted field.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.author_recycler, "field 'mRecyclerView'", RecyclerView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.activity_author, "field 'mSwipeRefreshLayout'", RSwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    AuthorListActivity target = this.target;
    // A second unbind throws, since the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mSwipeRefreshLayout = null;
  }
}
