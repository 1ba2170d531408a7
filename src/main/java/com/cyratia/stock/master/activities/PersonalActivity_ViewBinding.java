/*
 * Connects a PersonalActivity to its layout. Each bound view is looked up by id in source and
 * stored into the activity's field, and eight menu rows get a click listener that forwards to the
 * activity's onClick. The row views are also kept in this object's own fields, so unbind can
 * detach exactly those listeners after nulling the activity's fields. Construction must come
 * before unbind, and unbind may run once; a second call throws because target is already null.
 */
package com.cyratia.stock.master.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyratia.stock.master.R;

public class PersonalActivity_ViewBinding implements Unbinder {
  private PersonalActivity target;

  /**
   * Each of these eight fields holds one clickable row, stored only for listener removal; it keeps
   * the row reachable until unbind sets it to null.
   */
  private View userItemView;

  private View accountItemView;

  private View subsItemView;

  private View collectionItemView;

  private View messageItemView;

  private View settingItemView;

  private View feedbackItemView;

  private View aboutItemView;

  public PersonalActivity_ViewBinding(final PersonalActivity target, View source) {
    this.target = target;

    // The avatar and name views get no listener; the activity only fills them when it refreshes
    // user info.
    target.mUserAvatar = Utils.findRequiredViewAsType(source, R.id.user_avatar, "field 'mUserAvatar'", ImageView.class);
    target.mUserName = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'mUserName'", TextView.class);
    View userItem;
    // The quoted text names both the field and the onClick method, so a missing ll_user is
    // reported against both uses in the thrown error.
    userItem = Utils.findRequiredView(source, R.id.ll_user, "field 'mLlUser' and method 'onClick'");
    target.mLlUser = Utils.castView(userItem, R.id.ll_user, "field 'mLlUser'", LinearLayout.class);
    userItemView = userItem;
    // DebouncingOnClickListener collapses rapid repeat taps into one call; onClick then chooses
    // the action from v's id.
    userItem.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mAccountRemain = Utils.findRequiredViewAsType(source, R.id.account_remain, "field 'mAccountRemain'", TextView.class);
    View accountItem;
    // The account row is wired like the others, but the activity's onClick has no case for its id,
    // so taps on it reach the default branch and do nothing.
    accountItem = Utils.findRequiredView(source, R.id.ll_account, "field 'mLlAccount' and method 'onClick'");
    target.mLlAccount = Utils.castView(accountItem, R.id.ll_account, "field 'mLlAccount'", LinearLayout.class);
    accountItemView = accountItem;
    accountItem.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mTvSubsNum = Utils.findRequiredViewAsType(source, R.id.tv_subs_num, "field 'mTvSubsNum'", TextView.class);
    View subsItem;
    // The subscriptions, collections and messages rows each pair with a count TextView bound just
    // before them; only the row gets a listener.
    subsItem = Utils.findRequiredView(source, R.id.ll_subs, "field 'mLlSubs' and method 'onClick'");
    target.mLlSubs = Utils.castView(subsItem, R.id.ll_subs, "field 'mLlSubs'", LinearLayout.class);
    subsItemView = subsItem;
    subsItem.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mCollectionNum = Utils.findRequiredViewAsType(source, R.id.collection_num, "field 'mCollectionNum'", TextView.class);
    View collectionItem;
    collectionItem = Utils.findRequiredView(source, R.id.ll_collection, "field 'mLlCollection' and method 'onClick'");
    target.mLlCollection = Utils.castView(collectionItem, R.id.ll_collection, "field 'mLlCollection'", LinearLayout.class);
    collectionItemView = collectionItem;
    collectionItem.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mMessageNum = Utils.findRequiredViewAsType(source, R.id.message_num, "field 'mMessageNum'", TextView.class);
    View messageItem;
    messageItem = Utils.findRequiredView(source, R.id.ll_message, "field 'mLlMessage' and method 'onClick'");
    target.mLlMessage = Utils.castView(messageItem, R.id.ll_message, "field 'mLlMessage'", LinearLayout.class);
    messageItemView = messageItem;
    messageItem.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The settings, feedback and about rows have no companion text view bound here.
    View settingItem;
    settingItem = Utils.findRequiredView(source, R.id.ll_setting, "field 'mLlSetting' and method 'onClick'");
    target.mLlSetting = Utils.castView(settingItem, R.id.ll_setting, "field 'mLlSetting'", LinearLayout.class);
    settingItemView = settingItem;
    settingItem.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    View feedbackItem;
    // The feedback row's id is ll_fade_back and its field is mLlFadeBack; the layout id must keep
    // that spelling for this lookup to succeed.
    feedbackItem = Utils.findRequiredView(source, R.id.ll_fade_back, "field 'mLlFadeBack' and method 'onClick'");
    target.mLlFadeBack = Utils.castView(feedbackItem, R.id.ll_fade_back, "field 'mLlFadeBack'", LinearLayout.class);
    feedbackItemView = feedbackItem;
    feedbackItem.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    View aboutItem;
    aboutItem = Utils.findRequiredView(source, R.id.ll_about, "field 'mLlAbout' and method 'onClick'");
    target.mLlAbout = Utils.castView(aboutItem, R.id.ll_about, "field 'mLlAbout'", LinearLayout.class);
    aboutItemView = aboutItem;
    aboutItem.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    PersonalActivity target = this.target;
    // Clearing target before the fields means a repeat call throws here instead of touching the
    // activity again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLlUser = null;
    target.mLlAccount = null;
    target.mLlSubs = null;
    target.mLlCollection = null;
    target.mLlMessage = null;
    target.mLlSetting = null;
    target.mLlFadeBack = null;
    target.mLlAbout = null;
    target.mUserAvatar = null;
    target.mUserName = null;
    target.mAccountRemain = null;
    target.mTvSubsNum = null;
    target.mCollectionNum = null;
    target.mMessageNum = null;

    // Listeners are removed row by row because each anonymous listener holds the activity.
    userItemView.setOnClickListener(null);
    userItemView = null;
    accountItemView.setOnClickListener(null);
    accountItemView = null;
    subsItemView.setOnClickListener(null);
    subsItemView = null;
    collectionItemView.setOnClickListener(null);
    collectionItemView = null;
    messageItemView.setOnClickListener(null);
    messageItemView = null;
    settingItemView.setOnClickListener(null);
    settingItemView = null;
    feedbackItemView.setOnClickListener(null);
    feedbackItemView = null;
    aboutItemView.setOnClickListener(null);
    aboutItemView = null;
  }
}
