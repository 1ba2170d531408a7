/*
 * Looks up the activity's column ListView and LSwipeRefreshLayout inside the source view and
 * stores them in the activity's fields, failing when either id is missing. unbind nulls both
 * fields and throws IllegalStateException if it is called a second time.
 */
package com.cyratia.stock.master.activities;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyratia.stock.master.R;
import com.cyratia.stock.master.views.LSwipeRefreshLayout;

public class ProfileCommonActivity_ViewBinding implements Unbinder {
  private ProfileCommonActivity target;

  public ProfileCommonActivity_ViewBinding(ProfileCommonActivity target, View source) {
    this.target = target;

    target.mColumnListView = Utils.findRequiredViewAsType(source, R.id.common_listview, "field 'mColumnListView'", ListView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_lv_common, "field 'mSwipeRefreshLayout'", LSwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    ProfileCommonActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first is what makes a second unbind fail at the check above.
    this.target = null;

    target.mColumnListView = null;
    target.mSwipeRefreshLayout = null;
  }
}
