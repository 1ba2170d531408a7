/*
 * Connects UserEditFragment's fields to views in its inflated layout and sends row clicks to its
 * onClick. The constructor finds each view by id and assigns it to the matching field. For each of
 * the six clickable rows, it keeps the view and installs a listener. unbind later clears those
 * fields and listeners, and it can run only once per binding.
 */
package com.cyratia.stock.master.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyratia.stock.master.R;

public class UserEditFragment_ViewBinding implements Unbinder {
  private UserEditFragment target;

  /**
   * The six clickable rows are kept so unbind can remove their click listeners.
   */
  private View avatarView;

  private View userNameView;

  private View userPhoneView;

  private View userTipsView;

  private View userWorkView;

  private View userDesView;

  /**
   * The findRequired and castView helpers throw IllegalStateException naming the field when an id
   * is missing from source or has the wrong type. The layout and the fields must therefore match.
   */
  public UserEditFragment_ViewBinding(UserEditFragment target, View source) {
    this.target = target;

    target.mUserAvatar = Utils.findRequiredViewAsType(source, R.id.user_avatar, "field 'mUserAvatar'", ImageView.class);
    View view;
    // findRequiredView and then castView: the untyped view keeps the listener, and the cast view
    // goes into the field.
    view = Utils.findRequiredView(source, R.id.ll_avatar, "field 'mLlAvatar' and method 'onClick'");
    target.mLlAvatar = Utils.castView(view, R.id.ll_avatar, "field 'mLlAvatar'", LinearLayout.class);
    avatarView = view;
    // The debouncing listener suppresses clicks that follow one another too quickly, so a double
    // tap starts a single action.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mUserName = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'mUserName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_user_name, "field 'mLlUserName' and method 'onClick'");
    target.mLlUserName = Utils.castView(view, R.id.ll_user_name, "field 'mLlUserName'", LinearLayout.class);
    userNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The uid row and its text are bound but get no listener, because neither is in the fragment's
    // @OnClick list.
    target.mLlUserUid = Utils.findRequiredViewAsType(source, R.id.ll_user_uid, "field 'mLlUserUid'", LinearLayout.class);
    target.mUserUid = Utils.findRequiredViewAsType(source, R.id.tv_user_uid, "field 'mUserUid'", TextView.class);
    target.mUserPhone = Utils.findRequiredViewAsType(source, R.id.user_phone, "field 'mUserPhone'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_user_phone, "field 'mLlUserPhone' and method 'onClick'");
    target.mLlUserPhone = Utils.castView(view, R.id.ll_user_phone, "field 'mLlUserPhone'", LinearLayout.class);
    userPhoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mUserTips = Utils.findRequiredViewAsType(source, R.id.user_tips, "field 'mUserTips'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_user_tips, "field 'mLlUserTips' and method 'onClick'");
    target.mLlUserTips = Utils.castView(view, R.id.ll_user_tips, "field 'mLlUserTips'", LinearLayout.class);
    userTipsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mUserWork = Utils.findRequiredViewAsType(source, R.id.user_work, "field 'mUserWork'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_user_work, "field 'mLlUserWork' and method 'onClick'");
    target.mLlUserWork = Utils.castView(view, R.id.ll_user_work, "field 'mLlUserWork'", LinearLayout.class);
    userWorkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mUserDes = Utils.findRequiredViewAsType(source, R.id.user_des, "field 'mUserDes'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_user_des, "field 'mLlUserDes' and method 'onClick'");
    target.mLlUserDes = Utils.castView(view, R.id.ll_user_des, "field 'mLlUserDes'", LinearLayout.class);
    userDesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mActivityPersonalEdit = Utils.findRequiredViewAsType(source, R.id.activity_personal_edit, "field 'mActivityPersonalEdit'", ScrollView.class);
  }

  /**
   * Releases the fields and listeners set by the constructor, so the fragment's views can be
   * discarded.
   */
  @Override
  public void unbind() {
    UserEditFragment target = this.target;
    // A second call throws, because target was cleared by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mUserAvatar = null;
    target.mLlAvatar = null;
    target.mUserName = null;
    target.mLlUserName = null;
    target.mLlUserUid = null;
    target.mUserUid = null;
    target.mUserPhone = null;
    target.mLlUserPhone = null;
    target.mUserTips = null;
    target.mLlUserTips = null;
    target.mUserWork = null;
    target.mLlUserWork = null;
    target.mUserDes = null;
    target.mLlUserDes = null;
    target.mActivityPersonalEdit = null;

    // Each anonymous listener holds the fragment, so clearing the listeners drops the views'
    // references to it.
    avatarView.setOnClickListener(null);
    avatarView = null;
    userNameView.setOnClickListener(null);
    userNameView = null;
    userPhoneView.setOnClickListener(null);
    userPhoneView = null;
    userTipsView.setOnClickListener(null);
    userTipsView = null;
    userWorkView.setOnClickListener(null);
    userWorkView = null;
    userDesView.setOnClickListener(null);
    userDesView = null;
  }
}
