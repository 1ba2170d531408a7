/*
 * Connects SearchStockActivity's annotated list, layout and label fields and its onClick handler
 * to views found in a source view, and undoes that link in unbind. Each view is looked up by id
 * with its expected type. The cancel button gets a debouncing listener that forwards clicks to
 * target.onClick.
 */
package com.cyratia.stock.master.activities;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyratia.stock.master.R;

public class SearchStockActivity_ViewBinding implements Unbinder {
  private SearchStockActivity target;

  /**
   * Held so that unbind can detach the click listener.
   */
  private View cancelButtonView;

  public SearchStockActivity_ViewBinding(final SearchStockActivity target, View source) {
    this.target = target;

    View view;
    target.mLvLastSearch = Utils.findRequiredViewAsType(source, R.id.lv_last_search, "field 'mLvLastSearch'", ListView.class);
    target.mLvStockSearch = Utils.findRequiredViewAsType(source, R.id.lv_stock_search, "field 'mLvStockSearch'", ListView.class);
    target.mLlLastSearch = Utils.findRequiredViewAsType(source, R.id.ll_last_search, "field 'mLlLastSearch'", LinearLayout.class);
    target.mTvLastSearch = Utils.findRequiredViewAsType(source, R.id.tv_last_search, "field 'mTvLastSearch'", TextView.class);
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
    SearchStockActivity target = this.target;
    // Calling unbind twice throws, because the first call nulls target before clearing the fields
    // and the listener.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLvLastSearch = null;
    target.mLvStockSearch = null;
    target.mLlLastSearch = null;
    target.mTvLastSearch = null;

    cancelButtonView.setOnClickListener(null);
    cancelButtonView = null;
  }
}
