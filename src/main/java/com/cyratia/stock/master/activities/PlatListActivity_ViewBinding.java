/*
 * Butter Knife binding for PlatListActivity: the constructor finds the list view and swipe layout
 * in source and assigns them to the activity's fields, throwing if either is missing or of the
 * wrong type. unbind nulls those fields and throws if it is called a second time.
 */
package com.cyratia.stock.master.activities;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyratia.stock.master.R;
import com.cyratia.stock.master.views.LSwipeRefreshLayout;

public class PlatListActivity_ViewBinding implements Unbinder {
  private PlatListActivity target;

  public PlatListActivity_ViewBinding(PlatListActivity target, View source) {
    this.target = target;

    target.mPlatListView = Utils.findRequiredViewAsType(source, R.id.plat_listview, "field 'mPlatListView'", ListView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_lv_plat, "field 'mSwipeRefreshLayout'", LSwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    PlatListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPlatListView = null;
    target.mSwipeRefreshLayout = null;
  }
}
