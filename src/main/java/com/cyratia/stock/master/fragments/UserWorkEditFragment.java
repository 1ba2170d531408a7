/*
 * Edits the current user's identity text in a field capped at 32 characters. When the activity is
 * created, the field is filled from the session and the keyboard is shown. The right title button
 * trims the text, rejects an empty result and sends it to editInfo under the key "identity". A
 * non-null response replaces the session user, shows a toast and returns the host
 * PersonalEditActivity to its overview; the left button pops the back stack instead.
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
 * 用户职业编辑页
 */

public class UserWorkEditFragment extends BaseFragment {


    /**
     * Set in onActivityCreated. showKeyboard reads it, so calling showKeyboard earlier fails on null.
     */
    private PersonalEditActivity activity;

    @BindView(R.id.edit)
    EditText mEditText;

    @BindView(R.id.tv_remain_num)
    TextView mTvRemainNum;

    @BindView(R.id.tv_des)
    TextView mTvDes;

    private View rootView;

    /**
     * 初始化EditText
     */
    private void initEditText(){
        // The watcher and the LengthFilter share the limit of 32; the filter truncates input, so
        // pasting 40 characters keeps the first 32.
        TextLimitWatcher textLimitWatcher = new TextLimitWatcher(mTvRemainNum,32);
        mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(32)});
        mEditText.addTextChangedListener(textLimitWatcher);
        // The field is filled only when the stored identity is non-empty; showKeyboard then puts
        // the cursor after the filled text.
        if(!TextUtils.isEmpty(UserSession.getInstance().getCurrentUser().identity)){
            mEditText.setText(UserSession.getInstance().getCurrentUser().identity);
        }
        showKeyboard();
    }

    private void finishEditing(){
        // getActivity is null once the fragment is detached, and then no navigation happens.
        PersonalEditActivity personalDetailActivity = (PersonalEditActivity) getActivity();
        if(personalDetailActivity!=null){
            personalDetailActivity.showEditOverview();
        }
    }

    private void updateIdentity(String identity){
        HashMap<String, String> map = new HashMap<>();
        map.put("identity", identity);
        ApiClient.getApiService().editInfo(map).enqueue(new ResponseCallback<Common>() {
            @Override
            public void onSuccess(Attachment attachment) {
                // The whole user object from the response replaces the session user, and its
                // identity is logged.
                if (attachment != null) {
                    UserSession.getInstance().updateUser(attachment.user);
                    Logcat.d("更新用户职业完成"+attachment.user.identity);
                    ToastUtil.show(UserWorkEditFragment.this.getContext(), UserWorkEditFragment.this.getString(R.string.edit_commit_success));
                    finishEditing();
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_user_info_edit, container, false);
        ButterKnife.bind(this, rootView);
        // INVISIBLE hides the description but keeps its space in the layout.
        mTvDes.setVisibility(View.INVISIBLE);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // activity has to be set before initEditText, because initEditText ends in showKeyboard,
        // which reads it.
        activity = (PersonalEditActivity) getActivity();
        initEditText();
    }

    public void showKeyboard(){
        InputMethodManager m = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The toggle is followed by an explicit show request for the field. The cursor is then
        // moved to the end, so prefilled text "abc" gets selection 3.
        m.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
        m.showSoftInput(mEditText, 0);
        mEditText.requestFocus();
        mEditText.setSelection(mEditText.getText().length());

    }

    @Override
    public void scrollToTop() {

    }

    @Override
    public void onLeftButtonClick(View view) {
        if(getFragmentManager()!=null){
            getFragmentManager().popBackStack();
        }
    }

    @Override
    public void onRightButtonClick(View view) {
        // Trimming first means text made only of spaces counts as empty and triggers the toast.
        String identity = mEditText.getText().toString().trim();

        if(TextUtils.isEmpty(identity)){
            ToastUtil.show(activity,"您还没有输入任何内容");
            return;
        }else {
            updateIdentity(identity);
        }

    }

    @Override
    public void setNetStateVisibility(int visibility) {

    }
}
