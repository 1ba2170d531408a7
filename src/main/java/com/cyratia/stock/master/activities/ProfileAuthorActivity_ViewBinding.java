/*
 * Binds the activity's list view and swipe-refresh layout from its content view by id, and throws
 * if either is missing or of the wrong type. unbind nulls both fields and can run only once; a
 * second call throws IllegalStateException.
 */
package com.cyratia.stock.master.activities;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyratia.stock.master.R;
import com.cyratia.stock.master.views.LSwipeRefreshLayout;

public class ProfileAuthorActivity_ViewBinding implements Unbinder {
  private ProfileAuthorActivity target;

  /**
   * Reached through ButterKnife.bind(this) in onCreate, which runs after setContentView so that
   * both ids resolve.
   */
  public ProfileAuthorActivity_ViewBinding(ProfileAuthorActivity target, View source) {
    this.target = target;

    target.mFreeListView = Utils.findRequiredViewAsType(source, R.id.author_listview, "field 'mFreeListView'", ListView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_lv_author, "field 'mSwipeRefreshLayout'", LSwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    ProfileAuthorActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFreeListView = null;
    target.mSwipeRefreshLayout = null;
  }
}
