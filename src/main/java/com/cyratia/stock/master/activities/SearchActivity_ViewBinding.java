/*
 * Connects SearchActivity's annotated fields and its click handler to views found in a source
 * view, and undoes that link in unbind. The constructor looks up each required view by id with its
 * expected type. It also installs a debouncing click listener on the cancel button that forwards
 * clicks to target.onClick, and unbind may be called at most once.
 */
package com.cyratia.stock.master.activities;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyratia.stock.master.R;

public class SearchActivity_ViewBinding implements Unbinder {
  private SearchActivity target;

  /**
   * Kept so that unbind can remove the click listener installed here.
   */
  private View cancelButtonView;

  public SearchActivity_ViewBinding(final SearchActivity target, View source) {
    this.target = target;

    View view;
    target.mLvLastSearch = Utils.findRequiredViewAsType(source, R.id.lv_last_search, "field 'mLvLastSearch'", ListView.class);
    target.mLvUserSearch = Utils.findRequiredViewAsType(source, R.id.lv_user_search, "field 'mLvUserSearch'", ListView.class);
    target.mLlLastSearch = Utils.findRequiredViewAsType(source, R.id.ll_last_search, "field 'mLlLastSearch'", LinearLayout.class);
    target.mFlItems = Utils.findRequiredViewAsType(source, R.id.fl_items, "field 'mFlItems'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.title_cancel_button, "method 'onClick'");
    cancelButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    SearchActivity target = this.target;
    // A second call finds target already null and throws; nulling target first marks the bindings
    // as cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLvLastSearch = null;
    target.mLvUserSearch = null;
    target.mLlLastSearch = null;
    target.mFlItems = null;

    cancelButtonView.setOnClickListener(null);
    cancelButtonView = null;
  }
}
