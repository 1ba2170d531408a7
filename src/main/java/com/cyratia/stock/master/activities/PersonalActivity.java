/*
 * Profile hub screen that shows the signed-in user's avatar and name and turns taps on its menu
 * rows into launches of other screens. Row clicks arrive in onClick through the view binding and
 * are dispatched by view id. The title bar's left icon closes the screen and its right icon opens
 * profile editing. User info is reread from UserSession on every onResume, so changes made on
 * screens opened from here show on return.
 */
package com.cyratia.stock.master.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.cyratia.stock.master.R;
import com.cyratia.stock.master.UserSession;
import com.cyratia.stock.master.entities.User;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class PersonalActivity extends CustomTitleActivity {
  @BindView(R.id.ll_user)
  LinearLayout mLlUser;
  @BindView(R.id.ll_account)
  LinearLayout mLlAccount;
  @BindView(R.id.ll_subs)
  LinearLayout mLlSubs;
  @BindView(R.id.ll_collection)
  LinearLayout mLlCollection;
  @BindView(R.id.ll_message)
  LinearLayout mLlMessage;
  @BindView(R.id.ll_setting)
  LinearLayout mLlSetting;
  @BindView(R.id.ll_fade_back)
  LinearLayout mLlFadeBack;
  @BindView(R.id.ll_about)
  LinearLayout mLlAbout;
  @BindView(R.id.user_avatar)
  ImageView mUserAvatar;
  @BindView(R.id.user_name)
  TextView mUserName;
  @BindView(R.id.account_remain)
  TextView mAccountRemain;
  @BindView(R.id.tv_subs_num)
  TextView mTvSubsNum;
  @BindView(R.id.collection_num)
  TextView mCollectionNum;
  @BindView(R.id.message_num)
  TextView mMessageNum;

  private void openSubsTab() {
    Intent intent = new Intent(PersonalActivity.this, MainActivity.class);
    // The marker string under extra_key_start_main is the only extra sent with this MainActivity
    // launch.
    intent.putExtra("extra_key_start_main", "set sub tab");
    startActivity(intent);
  }

  private void openEditProfile() {
    startActivity(new Intent(PersonalActivity.this, PersonalEditActivity.class));
  }

  private void openUserProfile() {
    Intent intent = new Intent(PersonalActivity.this, ProfileCommonActivity.class);
    intent.putExtra("uid", UserSession.getInstance().getCurrentUser().uid);
    startActivity(intent);
  }

  private void refreshUserInfo() {
    loadUserInfo();
  }

  private void loadUserInfo() {
    User user = UserSession.getInstance().getCurrentUser();
    // With no current user the views keep whatever they showed before; nothing is cleared.
    if (user != null) {
      // The image is cropped to a circle, and the default icon shows until the load completes.
      Glide.with(getApplicationContext()).load(user.headImg).bitmapTransform(new CropCircleTransformation(getAppContext()))
          .placeholder(R.mipmap.icon_user_center_def)
          .into(mUserAvatar);
      mUserName.setText(user.uname);
    }
  }

  private void openCollection() {
    Intent intent = new Intent(PersonalActivity.this, CollectionListActivity.class);
    startActivity(intent);
  }

  private void openMessages() {
    Intent intent = new Intent(PersonalActivity.this, MessageActivity.class);
    startActivity(intent);
  }

  private void openSetting() {
    Intent intent = new Intent(PersonalActivity.this, SystemSettingActivity.class);
    startActivity(intent);
  }

  private void openFeedback() {
    Intent intent = new Intent(PersonalActivity.this, FeedBackActivity.class);
    startActivity(intent);
  }

  private void openAbout() {
    Intent intent = new Intent(PersonalActivity.this, AboutActivity.class);
    startActivity(intent);
  }

  @OnClick
  @Override
  public void onClick(View v) {
    // super.onClick runs first for every row, before the id switch picks an action.
    super.onClick(v);
    switch (v.getId()) {
      case R.id.ll_user:
        openUserProfile();
        break;
      case R.id.ll_subs:
        openSubsTab();
        break;
      case R.id.ll_collection:
        openCollection();
        break;
      case R.id.ll_message:
        openMessages();
        break;
      case R.id.ll_setting:
        openSetting();
        break;
      case R.id.ll_fade_back:
        openFeedback();
        break;
      case R.id.ll_about:
        openAbout();
        break;
      // ll_account is bound and clickable but has no case, so taps on it end here with no action.
      default:
        break;
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_personal_acticity);
    ButterKnife.bind(this);
    setLeftIcon(R.drawable.icon_back);
    setTitleText("我");
    setRightIcon(R.drawable.icon_editor);
  }

  @Override
  protected void onLeftClick(View v) {
    super.onLeftClick(v);
    // The back icon finishes this screen after the base handling runs.
    finish();
  }

  @Override
  protected void onResume() {
    super.onResume();
    refreshUserInfo();
  }

  @Override
  protected void onRightClick(View v) {
    super.onRightClick(v);
    openEditProfile();
  }
}
