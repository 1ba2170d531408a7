/*
 * Wires the column header views of the author profile screen to their holder object. The
 * constructor looks up six required views by resource id in the inflated header and stores them in
 * the holder's fields. It also attaches debounced click listeners to the subscribe label and the
 * column row, and both listeners forward to the holder's onClick. unbind reverses this by clearing
 * the holder's fields and detaching both listeners. It can run only once, because it nulls target
 * first and a second call throws.
 */
package com.cyratia.stock.master.activities;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyratia.stock.master.R;

public class ProfileAuthorActivity$ProfileAuthorTopViews_ViewBinding implements Unbinder {
  private ProfileAuthorActivity.ProfileAuthorTopViews target;

  /**
   * Kept so that unbind can still detach the subscribe label's listener after the holder's own
   * field has been set to null.
   */
  private View viewColumnSubscribe;

  private View viewColumn;

  public ProfileAuthorActivity$ProfileAuthorTopViews_ViewBinding(
      final ProfileAuthorActivity.ProfileAuthorTopViews target, View source) {
    this.target = target;

    View view;
    target.mProfileColumnTitle = Utils.findRequiredViewAsType(source, R.id.profile_column_title, "field 'mProfileColumnTitle'", TextView.class);
    target.mProfileColumnDescription = Utils.findRequiredViewAsType(source, R.id.profile_column_description, "field 'mProfileColumnDescription'", TextView.class);
    target.mProfileColumnTime = Utils.findRequiredViewAsType(source, R.id.profile_column_time, "field 'mProfileColumnTime'", TextView.class);
    target.mProfileColumnFrequency = Utils.findRequiredViewAsType(source, R.id.profile_column_frequency, "field 'mProfileColumnFrequency'", TextView.class);
    // findRequiredView is followed by castView here, instead of findRequiredViewAsType, because
    // the untyped view is needed again for the click listener. The description string names both
    // the field and the method, so the error raised for a missing id points at both.
    view = Utils.findRequiredView(source, R.id.profile_column_subscribe, "field 'mProfileColumnSubscribe' and method 'onClick'");
    target.mProfileColumnSubscribe = Utils.castView(view, R.id.profile_column_subscribe, "field 'mProfileColumnSubscribe'", TextView.class);
    viewColumnSubscribe = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_column, "field 'mRlColumn' and method 'onClick'");
    target.mRlColumn = Utils.castView(view, R.id.rl_column, "field 'mRlColumn'", RelativeLayout.class);
    viewColumn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    ProfileAuthorActivity.ProfileAuthorTopViews target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mProfileColumnTitle = null;
    target.mProfileColumnDescription = null;
    target.mProfileColumnTime = null;
    target.mProfileColumnFrequency = null;
    target.mProfileColumnSubscribe = null;
    target.mRlColumn = null;

    viewColumnSubscribe.setOnClickListener(null);
    viewColumnSubscribe = null;
    viewColumn.setOnClickListener(null);
    viewColumn = null;
  }
}
