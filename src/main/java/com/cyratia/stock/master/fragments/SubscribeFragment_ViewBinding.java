package com.cyratia.stock.master.fragments;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyratia.stock.master.R;

/**
 * Binds the net state text and the view pager of SubscribeFragment from the given root view, and
 * keeps the target until unbind.
 */
public class SubscribeFragment_ViewBinding implements Unbinder {
  private SubscribeFragment target;

  public SubscribeFragment_ViewBinding(SubscribeFragment target, View source) {
    this.target = target;

    target.mNetStateTextView = Utils.findRequiredViewAsType(source, R.id.net_state_textView, "field 'mNetStateTextView'", TextView.class);
    target.mViewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewpager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    SubscribeFragment target = this.target;
    // A second unbind throws, since the first call clears the target reference and both bound
    // views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNetStateTextView = null;
    target.mViewpager = null;
  }
}
