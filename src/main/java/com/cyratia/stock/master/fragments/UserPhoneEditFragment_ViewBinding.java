/*
 * Connects the seven annotated fields of UserPhoneEditFragment to views found by id in the
 * inflated layout. Clicks on the count-down and delete views go to the fragment's onClick through
 * a DebouncingOnClickListener. Both views are kept so that unbind can remove their listeners.
 * unbind can run only once.
 */
package com.cyratia.stock.master.fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyratia.stock.master.R;
import com.cyratia.stock.master.views.CountDownButton;
import com.cyratia.stock.master.views.LoadingButton;

public class UserPhoneEditFragment_ViewBinding implements Unbinder {
  private UserPhoneEditFragment target;

  private View viewCountDownButton;

  private View viewBtnDelete;

  public UserPhoneEditFragment_ViewBinding(final UserPhoneEditFragment target, View source) {
    this.target = target;

    View view;
    // A missing id makes the lookup fail; the description string names the field and method, which
    // identifies the missing view in the error.
    view = Utils.findRequiredView(source, R.id.countDownButton, "field 'mCountDownButton' and method 'onClick'");
    target.mCountDownButton = Utils.castView(view, R.id.countDownButton, "field 'mCountDownButton'", CountDownButton.class);
    viewCountDownButton = view;
    // The fragment replaces this listener on the count-down button after binding, so only the
    // delete button keeps the debounced path.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mEtPhoneNum = Utils.findRequiredViewAsType(source, R.id.et_phone_num, "field 'mEtPhoneNum'", EditText.class);
    target.mLinePhoneNum = Utils.findRequiredView(source, R.id.view_driver_top, "field 'mLinePhoneNum'");
    target.mLineCheckNum = Utils.findRequiredView(source, R.id.view_driver_bottom, "field 'mLineCheckNum'");
    target.mEtCheckNum = Utils.findRequiredViewAsType(source, R.id.et_check_num, "field 'mEtCheckNum'", EditText.class);
    target.mBtnBind = Utils.findRequiredViewAsType(source, R.id.btn_commit, "field 'mBtnBind'", LoadingButton.class);
    view = Utils.findRequiredView(source, R.id.btn_delete, "field 'mBtnDelete' and method 'onClick'");
    target.mBtnDelete = Utils.castView(view, R.id.btn_delete, "field 'mBtnDelete'", ImageView.class);
    viewBtnDelete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    UserPhoneEditFragment target = this.target;
    // A second unbind throws, because the first call has already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCountDownButton = null;
    target.mEtPhoneNum = null;
    target.mLinePhoneNum = null;
    target.mLineCheckNum = null;
    target.mEtCheckNum = null;
    target.mBtnBind = null;
    target.mBtnDelete = null;

    // Removing the listeners stops the views from holding the anonymous listeners, which reference
    // the fragment.
    viewCountDownButton.setOnClickListener(null);
    viewCountDownButton = null;
    viewBtnDelete.setOnClickListener(null);
    viewBtnDelete = null;
  }
}
