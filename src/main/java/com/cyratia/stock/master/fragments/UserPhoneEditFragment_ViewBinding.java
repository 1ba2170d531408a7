package com.cyratia.stock.master.fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;

import com.cyratia.stock.master.R;
import com.cyratia.stock.master.views.CountDownButton;
import com.cyratia.stock.master.views.LoadingButton;

/**
 * Finds views by id in source and stores them in the target's fields. Only the countdown button
 * and the delete button get click handlers, and both forward to target.onClick.
 */
public class UserPhoneEditFragment_ViewBinding implements Unbinder {
  private UserPhoneEditFragment target;

  private View viewCountDownButton;

  private View viewBtnDelete;

  public UserPhoneEditFragment_ViewBinding(final UserPhoneEditFragment target, View source) {
    this.target = target;

    View view;
    view = butterknife.a.b_2.a(source, R.id.countDownButton, "field 'mCountDownButton' and method 'onClick'");
    target.mCountDownButton = butterknife.a.b_2.b(view, R.id.countDownButton, "field 'mCountDownButton'", CountDownButton.class);
    viewCountDownButton = view;
    // The fragment also sets itself as this button's listener after binding. Either listener ends
    // in onClick(View).
    view.setOnClickListener(new butterknife.a.a_2() {
      @Override
      public void a(View p0) {
        target.onClick(p0);
      }
    });
    target.mEtPhoneNum = butterknife.a.b_2.a(source, R.id.et_phone_num, "field 'mEtPhoneNum'", EditText.class);
    // Both divider lines are bound as plain Views. Only their background colour changes, in
    // onFocusChange.
    target.mLinePhoneNum = butterknife.a.b_2.a(source, R.id.view_driver_top, "field 'mLinePhoneNum'");
    target.mLineCheckNum = butterknife.a.b_2.a(source, R.id.view_driver_bottom, "field 'mLineCheckNum'");
    target.mEtCheckNum = butterknife.a.b_2.a(source, R.id.et_check_num, "field 'mEtCheckNum'", EditText.class);
    target.mBtnPhoneLogin = butterknife.a.b_2.a(source, R.id.btn_commit, "field 'mBtnPhoneLogin'", LoadingButton.class);
    view = butterknife.a.b_2.a(source, R.id.btn_delete, "field 'mBtnDelete' and method 'onClick'");
    target.mBtnDelete = butterknife.a.b_2.b(view, R.id.btn_delete, "field 'mBtnDelete'", ImageView.class);
    viewBtnDelete = view;
    view.setOnClickListener(new butterknife.a.a_2() {
      @Override
      public void a(View p0) {
        target.onClick(p0);
      }
    });
  }
}
