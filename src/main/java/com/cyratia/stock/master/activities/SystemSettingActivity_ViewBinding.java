/*
 * Connects SystemSettingActivity's bound fields to the views in source. The constructor looks up
 * seven views by id and wires the five clickable rows to target.onClick through debouncing
 * listeners. It keeps its own references to those five rows so that unbind can detach their
 * listeners later. unbind can be called once; a second call throws.
 */
package com.cyratia.stock.master.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyratia.stock.master.R;

public class SystemSettingActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which then serves as the marker that the bindings are already cleared.
   */
  private SystemSettingActivity target;

  private View psPushSettingView;

  private View rlSettingRecView;

  private View aboutUpdateView;

  private View rlSettingCleanCacheView;

  private View rlSettingQuickView;

  public SystemSettingActivity_ViewBinding(final SystemSettingActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with the quoted description if the layout lacks the id. The AsType
    // and castView variants also fail when the view has the wrong class.
    target.mIvSettingTogglePush = Utils.findRequiredViewAsType(source, R.id.iv_setting_toggle_push, "field 'mIvSettingTogglePush'", ImageView.class);
    target.mAboutUpdateDot = Utils.findRequiredView(source, R.id.about_update_dot, "field 'mAboutUpdateDot'");
    view = Utils.findRequiredView(source, R.id.ps_push_setting, "field 'mPsPushSetting' and method 'onClick'");
    target.mPsPushSetting = Utils.castView(view, R.id.ps_push_setting, "field 'mPsPushSetting'", RelativeLayout.class);
    psPushSettingView = view;
    // DebouncingOnClickListener suppresses rapid repeated clicks before forwarding to
    // target.onClick, so a double tap does not, for example, open two dialogs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_setting_rec, "field 'mRlSettingRec' and method 'onClick'");
    target.mRlSettingRec = Utils.castView(view, R.id.rl_setting_rec, "field 'mRlSettingRec'", RelativeLayout.class);
    rlSettingRecView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.about_update_relative, "field 'mAboutUpdateRelative' and method 'onClick'");
    target.mAboutUpdateRelative = Utils.castView(view, R.id.about_update_relative, "field 'mAboutUpdateRelative'", RelativeLayout.class);
    aboutUpdateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_setting_clean_cache, "field 'mRlSettingCleanCache' and method 'onClick'");
    target.mRlSettingCleanCache = Utils.castView(view, R.id.rl_setting_clean_cache, "field 'mRlSettingCleanCache'", RelativeLayout.class);
    rlSettingCleanCacheView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_setting_quick, "field 'mRlSettingQuick' and method 'onClick'");
    target.mRlSettingQuick = Utils.castView(view, R.id.rl_setting_quick, "field 'mRlSettingQuick'", RelativeLayout.class);
    rlSettingQuickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    SystemSettingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvSettingTogglePush = null;
    target.mAboutUpdateDot = null;
    target.mPsPushSetting = null;
    target.mRlSettingRec = null;
    target.mAboutUpdateRelative = null;
    target.mRlSettingCleanCache = null;
    target.mRlSettingQuick = null;

    psPushSettingView.setOnClickListener(null);
    psPushSettingView = null;
    rlSettingRecView.setOnClickListener(null);
    rlSettingRecView = null;
    aboutUpdateView.setOnClickListener(null);
    aboutUpdateView = null;
    rlSettingCleanCacheView.setOnClickListener(null);
    rlSettingCleanCacheView = null;
    rlSettingQuickView.setOnClickListener(null);
    rlSettingQuickView = null;
  }
}
