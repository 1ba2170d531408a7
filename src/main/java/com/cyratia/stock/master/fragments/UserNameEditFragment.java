/*
 * Edits the user's display name, up to 16 characters, inside PersonalEditActivity. The field is
 * prefilled from the session user and the keyboard is opened once the activity is created. The
 * right button submits the trimmed name under "uname" through editInfo. On success, the new user
 * is stored in the session and the host returns to its overview. The left button pops the back
 * stack.
 */
package com.cyratia.stock.master.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyratia.stock.master.R;
import com.cyratia.stock.master.UserSession;
import com.cyratia.stock.master.activities.PersonalEditActivity;
import com.cyratia.stock.master.network.ApiClient;
import com.cyratia.stock.master.callback.ResponseCallback;
import com.cyratia.stock.master.entities.Attachment;
import com.cyratia.stock.master.entities.Common;
import com.cyratia.stock.master.listener.TextLimitWatcher;
import com.cyratia.stock.master.utils.ToastUtil;

import java.util.HashMap;

public class UserNameEditFragment extends BaseFragment {
  @BindView(R.id.edit)
  EditText mEditText;
  @BindView(R.id.tv_remain_num)
  TextView mTvRemainNum;
  /**
   * Set in onActivityCreated. It is used by showKeyboard and by the empty-input toast, so those
   * must not run earlier.
   */
  private PersonalEditActivity activity;

  private void initEditText() {
    // The length filter and the remaining-count watcher share the limit of 16, so they must change
    // together.
    TextLimitWatcher watcher = new TextLimitWatcher(mTvRemainNum, 16);
    mEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(16) });
    mEditText.addTextChangedListener(watcher);

    // Prefills only a non-empty name, so a null or empty name leaves the field empty.
    if (!TextUtils.isEmpty(UserSession.getInstance()
                                      .getCurrentUser().uname)) {
      mEditText.setText(UserSession.getInstance()
                                   .getCurrentUser().uname);
    }
  }

  /**
   * Does nothing when the fragment is no longer attached and getActivity() returns null.
   */
  private void finishEdit() {
    PersonalEditActivity activity = (PersonalEditActivity) getActivity();
    if (activity != null) {
      activity.showEditOverview();
    }
  }

  /**
   * Sends only the name field. On success, the returned user replaces the session copy before the
   * overview is shown.
   */
  private void submitName(String name) {
    HashMap<String, String> map = new HashMap<>();
    map.put("uname", name);
    ApiClient.getApiService()
             .editInfo(map)
             .enqueue(new ResponseCallback<Common>() {
               @Override public void onSuccess(Attachment attachment) {
                 if (attachment != null) {
                   ToastUtil.show(getContext(),
                                  getString(R.string.edit_commit_success));
                   UserSession.getInstance()
                              .updateUser(attachment.user);
                   finishEdit();
                 }
               }
             });
  }

  @Override
  public View onCreateView(LayoutInflater inflater,
                           ViewGroup container,
                           Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.fragment_user_info_edit, container, false);
    ButterKnife.bind(this, rootView);
    return rootView;
  }

  @Override
  public void scrollToTop() {

  }

  @Override public void onLeftButtonClick(final View view) {
    // return to the previous page
    if (getFragmentManager() != null) {
      getFragmentManager().popBackStack();
    }
  }

  @Override public void onRightButtonClick(final View view) {
    // Trimmed first, so input made only of spaces counts as empty and shows a toast instead of
    // being submitted.
    String name = mEditText.getText()
                           .toString()
                           .trim();
    if (TextUtils.isEmpty(name)) {
      ToastUtil.show(activity, "您还没有输入任何内容");
    } else {
      submitName(name);
    }
  }

  @Override public void setNetStateVisibility(final int visibility) {

  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // The activity must be cached before showKeyboard, which reads it.
    activity = (PersonalEditActivity) getActivity();
    initEditText();
    showKeyboard(mEditText);
  }

  /**
   * Opens the soft keyboard for v, focuses the field and puts the cursor at the end: a 5-character
   * name gives selection 5.
   */
  public void showKeyboard(View v) {
    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    imm.showSoftInput(v, 0);
    mEditText.requestFocus();
    mEditText.setSelection(mEditText.getText().length());
  }

}
