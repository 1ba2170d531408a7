package com.cyratia.stock.master.activities;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyratia.stock.master.R;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    target.mFragmentContent = Utils.findRequiredViewAsType(source, R.id.fragment_content, "field 'mFragmentContent'", FrameLayout.class);
    target.mRbHome = Utils.findRequiredViewAsType(source, R.id.btn_home, "field 'mRbHome'", RadioButton.class);
    target.mRbSubscribe = Utils.findRequiredViewAsType(source, R.id.btn_subscribe, "field 'mRbSubscribe'", RadioButton.class);
    target.mRbOptional = Utils.findRequiredViewAsType(source, R.id.btn_optional, "field 'mRbOptional'", RadioButton.class);
    target.mRadioGroup = Utils.findRequiredViewAsType(source, R.id.radioGroup, "field 'mRadioGroup'", RadioGroup.class);
    target.mMsgDot = Utils.findRequiredViewAsType(source, R.id.view_dot_tab2, "field 'mMsgDot'", ImageView.class);
    target.mOptionDot = Utils.findRequiredViewAsType(source, R.id.view_dot_tab3, "field 'mOptionDot'", ImageView.class);
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFragmentContent = null;
    target.mRbHome = null;
    target.mRbSubscribe = null;
    target.mRbOptional = null;
    target.mRadioGroup = null;
    target.mMsgDot = null;
    target.mOptionDot = null;
  }
}
