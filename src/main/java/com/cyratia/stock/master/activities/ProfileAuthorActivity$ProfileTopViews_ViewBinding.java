/*
 * Binds the profile header holder. It finds the avatar image, name, uid, description and
 * expand-toggle views by id in the header's root view and assigns them to the holder. Clicks on
 * the avatar and the toggle go through debounced listeners to the holder's onClick. unbind clears
 * those five fields and both listeners. Because it nulls target first, a second call throws
 * IllegalStateException.
 */
package com.cyratia.stock.master.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyratia.stock.master.R;

public class ProfileAuthorActivity$ProfileTopViews_ViewBinding implements Unbinder {
  private ProfileAuthorActivity.ProfileTopViews target;

  /**
   * Retained apart from the holder's field so that unbind can still remove the listener.
   */
  private View viewHeadImage;

  private View viewExtend;

  public ProfileAuthorActivity$ProfileTopViews_ViewBinding(
      final ProfileAuthorActivity.ProfileTopViews target, View source) {
    this.target = target;

    View view;
    // Each lookup is independent and throws if its id is absent from source, so the order of these
    // bindings carries no meaning.
    view = Utils.findRequiredView(source, R.id.profile_head_image, "field 'mProfileHeadImage' and method 'onClick'");
    target.mProfileHeadImage = Utils.castView(view, R.id.profile_head_image, "field 'mProfileHeadImage'", ImageView.class);
    viewHeadImage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mProfileName = Utils.findRequiredViewAsType(source, R.id.profile_name, "field 'mProfileName'", TextView.class);
    target.mProfileAuthUid = Utils.findRequiredViewAsType(source, R.id.tv_author_uid, "field 'mProfileAuthUid'", TextView.class);
    target.mProfileDescription = Utils.findRequiredViewAsType(source, R.id.profile_description, "field 'mProfileDescription'", TextView.class);
    view = Utils.findRequiredView(source, R.id.profile_extend, "field 'mProfileExtend' and method 'onClick'");
    target.mProfileExtend = Utils.castView(view, R.id.profile_extend, "field 'mProfileExtend'", TextView.class);
    viewExtend = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    ProfileAuthorActivity.ProfileTopViews target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mProfileHeadImage = null;
    target.mProfileName = null;
    target.mProfileAuthUid = null;
    target.mProfileDescription = null;
    target.mProfileExtend = null;

    // Listener removal runs last and uses the saved views, because the holder fields were already
    // nulled above.
    viewHeadImage.setOnClickListener(null);
    viewHeadImage = null;
    viewExtend.setOnClickListener(null);
    viewExtend = null;
  }
}
