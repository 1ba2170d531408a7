/*
 * Hosts the profile-editing screens in one container: an overview fragment plus name, occupation,
 * description and phone editors, each shown by its own show method. Every show method replaces the
 * container's fragment and sets currentStep and the title bar. The editors are pushed onto the
 * back stack, but the overview is not. Title-bar clicks and the back key are routed by currentStep
 * to the fragment that is showing, so currentStep must match the visible fragment.
 */
package com.cyratia.stock.master.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyratia.stock.master.R;
import com.cyratia.stock.master.fragments.BaseFragment;
import com.cyratia.stock.master.fragments.UserDesEditFragment;
import com.cyratia.stock.master.fragments.UserEditFragment;
import com.cyratia.stock.master.fragments.UserNameEditFragment;
import com.cyratia.stock.master.fragments.UserPhoneEditFragment;
import com.cyratia.stock.master.fragments.UserWorkEditFragment;

public class PersonalEditActivity extends CustomTitleActivity {
  @BindView(R.id.user_fragment)
  FrameLayout mUserFragment;
  /**
   * Each editor fragment stays null until its show method first runs. onLeftClick and onRightClick
   * only reach an editor once currentStep names it, and only that editor's show method sets that
   * step.
   */
  private BaseFragment userNameEditFragment;
  private BaseFragment userWorkEditFragment;
  private BaseFragment userDesEditFragment;
  private BaseFragment userPhoneEditFragment;
  private BaseFragment userEditFragment;

  private int currentStep = 1; //1 --editUserInfo  2--editUserName 3--editWorkInfo 4--editDesInfo
  // 5--bindPhoneNum

  private void resetToEditProfile() {
    // Changes only the step and the title bar, not the fragment; the editor's back-stack entry is
    // popped elsewhere, as by super.onBackPressed.
    currentStep = 1;
    setTitleText("编辑资料");
    setRightText("");
  }

  public void showEditOverview() {
    // An editor that closes itself comes here: its back-stack entry goes first.
    getSupportFragmentManager().popBackStack();
    FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
    // Each fragment is created once and reused on later shows; a recreated screen takes back the
    // overview it had, which waits for the camera's or the crop's result.
    if (userEditFragment == null) {
      userEditFragment = (UserEditFragment) getSupportFragmentManager().findFragmentByTag("user_edit");
    }
    if (userEditFragment == null) {
      userEditFragment = new UserEditFragment();
    }
    // The overview is not added to the back stack, so once the editors are popped, a further back
    // press leaves the activity.
    trans.replace(R.id.user_fragment, userEditFragment, "user_edit");
    trans.commit();
    currentStep = 1;
    setTitleText("编辑资料");
    setRightText("");
  }

  @Override
  public void onBackPressed() {
    // super pops the top editor's back-stack entry, or finishes the activity when there is none.
    // onLeftClick then runs with currentStep still naming that editor, so the editor is told of
    // the back press and the title is reset.
    super.onBackPressed();
    // v is null here, so every fragment's onLeftButtonClick receives a null view on the back key.
    onLeftClick(null);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_personal_edit);
    ButterKnife.bind(this);
    setLeftIcon(R.drawable.icon_back);
    showEditOverview();
  }

  @Override
  protected void onLeftClick(View v) {
    switch (currentStep) {
      case 1:
        // On the overview the step stays 1 and the title is left as it is.
        userEditFragment.onLeftButtonClick(v);
        break;
      case 2:
        userNameEditFragment.onLeftButtonClick(v);
        resetToEditProfile();
        break;
      case 3:
        userWorkEditFragment.onLeftButtonClick(v);
        resetToEditProfile();
        break;
      case 4:
        userDesEditFragment.onLeftButtonClick(v);
        resetToEditProfile();
        break;
      case 5:
        userPhoneEditFragment.onLeftButtonClick(v);
        resetToEditProfile();
        break;
    }
  }

  @Override
  protected void onRightClick(View v) {
    switch (currentStep) {
      case 1:
        // The overview has no save action. Step 5 has no case either, matching the empty right
        // text that showPhoneEdit sets.
        break;
      case 2:
        userNameEditFragment.onRightButtonClick(v);
        break;
      case 3:
        userWorkEditFragment.onRightButtonClick(v);
        break;
      case 4:
        userDesEditFragment.onRightButtonClick(v);
        break;
    }
  }

  public void showNameEdit() {
    FragmentManager fm = getSupportFragmentManager();
    if (userNameEditFragment == null) {
      userNameEditFragment = new UserNameEditFragment();
    }
    // addToBackStack lets a back press return to the overview; commit queues the transaction
    // rather than running it at once.
    fm.beginTransaction().replace(R.id.user_fragment, userNameEditFragment, "USER_NAME_INFO").addToBackStack(null).commit();
    currentStep = 2;
    setTitleText("昵称");
    setRightText("保存");
  }

  public void showWorkEdit() {
    FragmentManager fm = getSupportFragmentManager();
    if (userWorkEditFragment == null) {
      userWorkEditFragment = new UserWorkEditFragment();
    }
    fm.beginTransaction().replace(R.id.user_fragment, userWorkEditFragment, "USER_WORK_INFO").addToBackStack(null).commit();
    currentStep = 3;
    setTitleText("职业");
    setRightText("保存");
  }

  public void showDesEdit() {
    FragmentManager fm = getSupportFragmentManager();
    if (userDesEditFragment == null) {
      userDesEditFragment = new UserDesEditFragment();
    }
    fm.beginTransaction().replace(R.id.user_fragment, userDesEditFragment, "USER_DES_INFO").addToBackStack(null).commit();
    currentStep = 4;
    setTitleText("个人简介");
    setRightText("保存");
  }

  public void showPhoneEdit() {
    FragmentManager fm = getSupportFragmentManager();
    if (userPhoneEditFragment == null) {
      userPhoneEditFragment = new UserPhoneEditFragment();
    }
    // The phone editor's tag is user_info, unlike the uppercase tags of the other editors.
    fm.beginTransaction().replace(R.id.user_fragment, userPhoneEditFragment, "user_info").addToBackStack(null).commit();
    currentStep = 5;
    setTitleText("绑定手机号");
    setRightText("");
  }
}
