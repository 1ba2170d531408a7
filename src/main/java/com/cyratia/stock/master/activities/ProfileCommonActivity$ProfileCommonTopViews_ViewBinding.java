/*
 * Looks up the six stats-header views inside an inflated source view and stores each in a field of
 * ProfileCommonTopViews. Clicks on the position row go to the target's no-argument onClick. The
 * constructor fills the target and keeps the clickable view. unbind clears those fields and
 * detaches the listener, and it may run only once: a second call finds target null and throws
 * IllegalStateException.
 */
package com.cyratia.stock.master.activities;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.android.futures.view.EarningsView;
import com.cyratia.stock.master.R;

public class ProfileCommonActivity$ProfileCommonTopViews_ViewBinding implements Unbinder {
  private ProfileCommonActivity.ProfileCommonTopViews target;

  /**
   * Kept only so unbind can remove the click listener the constructor installed.
   */
  private View viewProfilePosition;

  public ProfileCommonActivity$ProfileCommonTopViews_ViewBinding(
      final ProfileCommonActivity.ProfileCommonTopViews target, View source) {
    this.target = target;

    View view;
    // The quoted description names the field and the handler, and it is used in the error raised
    // when source has no view with this id.
    view = Utils.findRequiredView(source, R.id.profile_position, "field 'mProfilePosition' and method 'onClick'");
    target.mProfilePosition = Utils.castView(view, R.id.profile_position, "field 'mProfilePosition'", RelativeLayout.class);
    viewProfilePosition = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The clicked view is ignored because the target handler takes no argument.
        target.onClick();
      }
    });
    target.mProfileRank = Utils.findRequiredViewAsType(source, R.id.profile_rank, "field 'mProfileRank'", TextView.class);
    target.mProfileEarningAll = Utils.findRequiredViewAsType(source, R.id.profile_earning_all, "field 'mProfileEarningAll'", TextView.class);
    target.mProfileMoney = Utils.findRequiredViewAsType(source, R.id.profile_money, "field 'mProfileMoney'", TextView.class);
    target.mProfileEarningsView = Utils.findRequiredViewAsType(source, R.id.profile_earnings_view, "field 'mProfileEarningsView'", EarningsView.class);
    target.mProfileColumnNum = Utils.findRequiredViewAsType(source, R.id.profile_column_num, "field 'mProfileColumnNum'", TextView.class);
  }

  @Override
  public void unbind() {
    ProfileCommonActivity.ProfileCommonTopViews target = this.target;
    // target is nulled right after this check, which marks the binding as released, so a repeat
    // call fails here instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mProfilePosition = null;
    target.mProfileRank = null;
    target.mProfileEarningAll = null;
    target.mProfileMoney = null;
    target.mProfileEarningsView = null;
    target.mProfileColumnNum = null;

    viewProfilePosition.setOnClickListener(null);
    viewProfilePosition = null;
  }
}
