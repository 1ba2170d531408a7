/*
 * Binds the profile header's image, name, uid, description and expand views from an inflated
 * source view into ProfileTopViews fields. Clicks on the head image and on the expand link both go
 * to the same onClick(View). Each listener passes along the clicked view, so the handler can tell
 * the two apart by id. unbind releases the fields and both listeners, and throws
 * IllegalStateException on a second call.
 */
package com.cyratia.stock.master.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyratia.stock.master.R;

public class ProfileCommonActivity$ProfileTopViews_ViewBinding implements Unbinder {
  private ProfileCommonActivity.ProfileTopViews target;

  /**
   * Held, together with viewProfileExtend, so unbind can detach the two listeners set in the
   * constructor.
   */
  private View viewProfileHeadImage;

  private View viewProfileExtend;

  public ProfileCommonActivity$ProfileTopViews_ViewBinding(
      final ProfileCommonActivity.ProfileTopViews target, View source) {
    this.target = target;

    View view;
    // The local view is reused for both clickable lookups, and each result is saved to its own
    // field before the second lookup overwrites it.
    view = Utils.findRequiredView(source, R.id.profile_head_image, "field 'mProfileHeadImage' and method 'onClick'");
    target.mProfileHeadImage = Utils.castView(view, R.id.profile_head_image, "field 'mProfileHeadImage'", ImageView.class);
    viewProfileHeadImage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Passing v lets the target switch on v.getId(); the expand listener below calls the same
        // method.
        target.onClick(v);
      }
    });
    target.mProfileName = Utils.findRequiredViewAsType(source, R.id.profile_name, "field 'mProfileName'", TextView.class);
    target.mProfileAuthUid = Utils.findRequiredViewAsType(source, R.id.tv_author_uid, "field 'mProfileAuthUid'", TextView.class);
    target.mProfileDescription = Utils.findRequiredViewAsType(source, R.id.profile_description, "field 'mProfileDescription'", TextView.class);
    view = Utils.findRequiredView(source, R.id.profile_extend, "field 'mProfileExtend' and method 'onClick'");
    target.mProfileExtend = Utils.castView(view, R.id.profile_extend, "field 'mProfileExtend'", TextView.class);
    viewProfileExtend = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    ProfileCommonActivity.ProfileTopViews target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first is what makes a second unbind fail at the check above.
    this.target = null;

    target.mProfileHeadImage = null;
    target.mProfileName = null;
    target.mProfileAuthUid = null;
    target.mProfileDescription = null;
    target.mProfileExtend = null;

    // Both listeners are removed so the views no longer refer back to the released target.
    viewProfileHeadImage.setOnClickListener(null);
    viewProfileHeadImage = null;
    viewProfileExtend.setOnClickListener(null);
    viewProfileExtend = null;
  }
}
