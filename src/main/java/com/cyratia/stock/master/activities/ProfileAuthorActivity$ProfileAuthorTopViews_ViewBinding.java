package com.cyratia.stock.master.activities;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.a.a_2;
import butterknife.a.b_2;

import com.cyratia.stock.master.R;

/**
 * Fills the column header's fields and routes its two clickable views to
 * ProfileAuthorTopViews.onClick.
 */
public class ProfileAuthorActivity$ProfileAuthorTopViews_ViewBinding implements Unbinder {
  private ProfileAuthorActivity.ProfileAuthorTopViews target;

  private View viewColumnSubscribe;

  private View viewColumn;

  public ProfileAuthorActivity$ProfileAuthorTopViews_ViewBinding(
      final ProfileAuthorActivity.ProfileAuthorTopViews target, View source) {
    this.target = target;

    View view;
    target.mProfileColumnTitle = b_2.a(source, R.id.profile_column_title, "field 'mProfileColumnTitle'", TextView.class);
    target.mProfileColumnDescription = b_2.a(source, R.id.profile_column_description, "field 'mProfileColumnDescription'", TextView.class);
    target.mProfileColumnTime = b_2.a(source, R.id.profile_column_time, "field 'mProfileColumnTime'", TextView.class);
    target.mProfileColumnFrequency = b_2.a(source, R.id.profile_column_frequency, "field 'mProfileColumnFrequency'", TextView.class);
    // The quoted field and method names must match the target class; rename them together with the
    // fields.
    view = b_2.a(source, R.id.profile_column_subscribe, "field 'mProfileColumnSubscribe' and method 'onClick'");
    target.mProfileColumnSubscribe = b_2.b(view, R.id.profile_column_subscribe, "field 'mProfileColumnSubscribe'", TextView.class);
    viewColumnSubscribe = view;
    // Both listeners call the same onClick, which dispatches on the view id. The ids here must
    // match the cases there.
    view.setOnClickListener(new a_2() {
      @Override
      public void a(View v) {
        target.onClick(v);
      }
    });
    view = b_2.a(source, R.id.rl_column, "field 'mRlColumn' and method 'onClick'");
    target.mRlColumn = b_2.b(view, R.id.rl_column, "field 'mRlColumn'", RelativeLayout.class);
    viewColumn = view;
    view.setOnClickListener(new a_2() {
      @Override
      public void a(View v) {
        target.onClick(v);
      }
    });
  }
}
