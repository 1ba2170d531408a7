/*
 * Lets the user edit their profile signature inside a PersonalEditActivity. onCreateView inflates
 * and binds the views. onActivityCreated then stores the host and sets up the editor: a
 * 140-character cap, the current description and the keyboard. The right button trims the text and
 * submits it; the returned user replaces the session user and the host goes back to its overview.
 * The left button pops the back stack.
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
import com.cyratia.stock.master.callback.ResponseCallback;
import com.cyratia.stock.master.listener.TextLimitWatcher;
import com.cyratia.stock.master.entities.Attachment;
import com.cyratia.stock.master.entities.Common;
import com.cyratia.stock.master.network.ApiClient;
import com.cyratia.stock.master.utils.Logcat;
import com.cyratia.stock.master.utils.ToastUtil;

import java.util.HashMap;

/**
 * 用户签名修改页面
 */

public class UserDesEditFragment extends BaseFragment {
    @BindView(R.id.edit)
    EditText mEditText;
    @BindView(R.id.tv_remain_num)
    TextView mTvRemainNum;
    @BindView(R.id.tv_des)
    TextView mTvDes;
    private View rootView;
    private PersonalEditActivity activity;

    /**
     * 初始化编辑器
     */
    private void initEditor() {
        // The watcher gets the counter view and the same 140 limit as the length filter, which
        // drops any characters typed or pasted past 140.
        TextLimitWatcher textLimitWatcher = new TextLimitWatcher(mTvRemainNum, 140);
        mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(140)});
        mEditText.addTextChangedListener(textLimitWatcher);
        String desc = UserSession.getInstance().getCurrentUser().desc;
        // A null or empty description leaves the field blank, and the counter keeps its initial
        // "0/140".
        if (!TextUtils.isEmpty(desc)) {
            mEditText.setText(desc);
        }
        // showKeyboard reads activity, so this must run after activity is assigned in onActivityCreated.
        showKeyboard();
    }

    private void closeEditor() {
        // Asks getActivity again, so nothing happens if the fragment has already lost its host.
        PersonalEditActivity activity = (PersonalEditActivity) getActivity();
        if (activity != null) {
            activity.showEditOverview();
        }
    }

    private void submitDescription(String des) {
        HashMap<String, String> args = new HashMap<>();
        args.put("desc", des);

        ApiClient.getApiService()
                .editInfo(args)
                .enqueue(new ResponseCallback<Common>() {
                    @Override
                    public void onSuccess(Attachment data) {
                        // A null answer shows no toast and leaves the editor open.
                        if (data != null) {
                            UserSession.getInstance().updateUser(data.user);
                            Logcat.d("更新用户昵称完成" + data.user.desc);
                            ToastUtil.show(UserDesEditFragment.this.getContext(),
                                    UserDesEditFragment.this.getString(R.string.edit_commit_success));
                            closeEditor();
                        }
                    }
                });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_user_info_edit, container, false);
        ButterKnife.bind(this, rootView);
        mTvDes.setVisibility(View.INVISIBLE);
        mTvRemainNum.setText("0/140");
        return rootView;
    }

    /**
     * 显示键盘
     */
    public void showKeyboard() {
        InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is toggled and then requested for the edit field. The field takes focus
        // with the cursor after any preloaded text.
        inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        inputManager.showSoftInput(mEditText, 0);
        mEditText.requestFocus();
        mEditText.setSelection(mEditText.getText().length());
    }

    @Override
    public void scrollToTop() {

    }

    @Override
    public void onLeftButtonClick(View v) {
        if (getFragmentManager() != null) {
            getFragmentManager().popBackStack();
        }
    }

    @Override
    public void onRightButtonClick(View v) {
        // Because of the trim, input of only whitespace counts as empty: a toast is shown and
        // nothing is sent.
        String s = mEditText.getText().toString().trim();

        if (TextUtils.isEmpty(s)) {
            ToastUtil.show(activity, "您还没有输入任何内容");
        } else {
            submitDescription(s);
        }
    }

    @Override
    public void setNetStateVisibility(int visibility) {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host must be a PersonalEditActivity or the cast throws. The field must be set before
        // initEditor, because showKeyboard uses it.
        activity = (PersonalEditActivity) getActivity();
        initEditor();
    }
}
