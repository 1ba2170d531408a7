/*
 * Connects an OptionalFragment to its views. The constructor finds the network-state text view and
 * the view pager in the source view by id and type and stores them in the fragment. unbind clears
 * both fields.
 */
package com.cyratia.stock.master.fragments;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyratia.stock.master.R;

public class OptionalFragment_ViewBinding implements Unbinder {
  private OptionalFragment target;

  public OptionalFragment_ViewBinding(OptionalFragment target, View source) {
    this.target = target;

    target.mNetStateTextView = Utils.findRequiredViewAsType(source, R.id.net_state_textView, "field 'mNetStateTextView'", TextView.class);
    target.mViewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewpager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    OptionalFragment target = this.target;
    // The first unbind sets target to null, so a second call throws instead of clearing the fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNetStateTextView = null;
    target.mViewpager = null;
  }
}
