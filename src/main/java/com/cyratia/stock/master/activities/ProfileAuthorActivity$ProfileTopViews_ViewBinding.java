package com.cyratia.stock.master.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.a.a_2;
import butterknife.a.b_2;

import com.cyratia.stock.master.R;

/**
 * Fills the profile header's fields. The head image and the expand link route clicks to
 * ProfileTopViews.onClick.
 */
public class ProfileAuthorActivity$ProfileTopViews_ViewBinding implements Unbinder {
  private ProfileAuthorActivity.ProfileTopViews target;

  private View viewHeadImage;

  private View viewExtend;

  public ProfileAuthorActivity$ProfileTopViews_ViewBinding(
      final ProfileAuthorActivity.ProfileTopViews target, View source) {
    this.target = target;

    View view;
    view = b_2.a(source, R.id.profile_head_image, "field 'mProfileHeadImage' and method 'onClick'");
    target.mProfileHeadImage = b_2.b(view, R.id.profile_head_image, "field 'mProfileHeadImage'", ImageView.class);
    viewHeadImage = view;
    view.setOnClickListener(new a_2() {
      @Override
      public void a(View v) {
        target.onClick(v);
      }
    });
    target.mProfileName = b_2.a(source, R.id.profile_name, "field 'mProfileName'", TextView.class);
    target.mProfileAuthUid = b_2.a(source, R.id.tv_author_uid, "field 'mProfileAuthUid'", TextView.class);
    target.mProfileDescription = b_2.a(source, R.id.profile_description, "field 'mProfileDescription'", TextView.class);
    view = b_2.a(source, R.id.profile_extend, "field 'mProfileExtend' and method 'onClick'");
    target.mProfileExtend = b_2.b(view, R.id.profile_extend, "field 'mProfileExtend'", TextView.class);
    viewExtend = view;
    // The expand link's click reaches the R.id.profile_extend case, which toggles the description
    // height.
    view.setOnClickListener(new a_2() {
      @Override
      public void a(View v) {
        target.onClick(v);
      }
    });
  }
}
