/*
 * Connects a DisSubColumnDetailActivity to the views of its inflated layout. The constructor looks
 * up the recycler, title text, toolbar and four buttons by id and stores them in the activity's
 * fields. Clicks on all four buttons go through a debouncing listener to the activity's single
 * onClick method. unbind reverses this and may run only once, after the constructor.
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

public class DisSubColumnDetailActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind, which sets it to null; a null value marks the bindings as already cleared.
   */
  private DisSubColumnDetailActivity target;

  /**
   * Kept only so unbind can detach this button's listener after the activity's own field has been
   * nulled; the three fields below do the same for their buttons.
   */
  private View viewTitleBtnLeft;

  private View viewTitleBtnRight;

  private View viewBtnFree;

  private View viewBtnSubscribe;

  public DisSubColumnDetailActivity_ViewBinding(final DisSubColumnDetailActivity target,
      View source) {
    this.target = target;

    View view;
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_column_detail, "field 'mRecyclerView'", RecyclerView.class);
    target.mTitleTitle = Utils.findRequiredViewAsType(source, R.id.title_title, "field 'mTitleTitle'", TextView.class);
    // findRequiredView throws if the id is absent from source, and castView throws if the view is
    // not a Button. A layout that lacks or retypes any of these ids therefore fails here, at bind
    // time.
    view = Utils.findRequiredView(source, R.id.title_btn_left, "field 'mTitleBtnLeft' and method 'onClick'");
    target.mTitleBtnLeft = Utils.castView(view, R.id.title_btn_left, "field 'mTitleBtnLeft'", Button.class);
    viewTitleBtnLeft = view;
    // DebouncingOnClickListener ignores repeated clicks that arrive in quick succession. The view
    // passed on lets onClick tell the four buttons apart by id.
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
    view = Utils.findRequiredView(source, R.id.btn_free, "field 'mBtnFree' and method 'onClick'");
    target.mBtnFree = Utils.castView(view, R.id.btn_free, "field 'mBtnFree'", Button.class);
    viewBtnFree = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_subscribe, "field 'mBtnSubscribe' and method 'onClick'");
    target.mBtnSubscribe = Utils.castView(view, R.id.btn_subscribe, "field 'mBtnSubscribe'", Button.class);
    viewBtnSubscribe = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    DisSubColumnDetailActivity target = this.target;
    // The check comes before anything is cleared, so a second call throws without touching the
    // views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mTitleTitle = null;
    target.mTitleBtnLeft = null;
    target.mTitleBtnRight = null;
    target.mToolbar = null;
    target.mBtnFree = null;
    target.mBtnSubscribe = null;

    // Each anonymous listener captures target, so removing them drops the buttons' references to
    // the activity.
    viewTitleBtnLeft.setOnClickListener(null);
    viewTitleBtnLeft = null;
    viewTitleBtnRight.setOnClickListener(null);
    viewTitleBtnRight = null;
    viewBtnFree.setOnClickListener(null);
    viewBtnFree = null;
    viewBtnSubscribe.setOnClickListener(null);
    viewBtnSubscribe = null;
  }
}
