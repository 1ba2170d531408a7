/*
 * Lets the user bind a phone number to the current account in two steps. The count-down button
 * checks the number and requests a code for it, and the bind button checks both fields, starts the
 * loading animation and sends the code and number to verifyCode. Requesting a code disables the
 * number field and the delete button until a failed request or a bind response enables them again.
 * Focus changes recolour the divider under each field. The phone field's watcher switches the
 * count-down button's default look when the text is exactly 11 characters long.
 */
package com.cyratia.stock.master.fragments;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cyratia.stock.master.R;
import com.cyratia.stock.master.UserSession;
import com.cyratia.stock.master.activities.PersonalEditActivity;
import com.cyratia.stock.master.callback.ResponseCallback;
import com.cyratia.stock.master.listener.SimpleTextWatcher;
import com.cyratia.stock.master.entities.Attachment;
import com.cyratia.stock.master.entities.Common;
import com.cyratia.stock.master.network.ApiClient;
import com.cyratia.stock.master.utils.Logcat;
import com.cyratia.stock.master.utils.StringHelper;
import com.cyratia.stock.master.utils.ToastUtil;
import com.cyratia.stock.master.views.CountDownButton;
import com.cyratia.stock.master.views.LoadingButton;

public class UserPhoneEditFragment extends BaseFragment implements View.OnClickListener, View.OnFocusChangeListener {

    @BindView(R.id.countDownButton)
    CountDownButton mCountDownButton;

    @BindView(R.id.et_phone_num)
    EditText mEtPhoneNum;
    @BindView(R.id.view_driver_top)
    View mLinePhoneNum;

    @BindView(R.id.view_driver_bottom)
    View mLineCheckNum;

    @BindView(R.id.et_check_num)
    EditText mEtCheckNum;

    @BindView(R.id.btn_commit)
    LoadingButton mBtnBind;

    @BindView(R.id.btn_delete)
    ImageView mBtnDelete;

    private View rootView;

    @Override
    public void scrollToTop() {

    }

    /**
     * Both checks show a toast and return before any request is made; the code only needs to be
     * non-empty and at least 4 characters, so "123" is rejected and "1234" passes.
     */
    private void validateAndBind() {

        if (TextUtils.isEmpty(mEtPhoneNum.getText().toString()) || !StringHelper.isMobileNO(mEtPhoneNum.getText().toString())) {
            ToastUtil.show(getContext(), "手机号码不符合规则");
            return;
        }

        if (TextUtils.isEmpty(mEtCheckNum.getText().toString()) || mEtCheckNum.getText().toString().length() < 4) {
            ToastUtil.show(getContext(), "验证码错误请重新输入");
            return;
        }

        // The request is only queued here, so the animation starts before any response can arrive;
        // each callback below calls setLoadingCompleted to end it.
        bindPhone(mEtCheckNum.getText().toString(), mEtPhoneNum.getText().toString());

        mBtnBind.startLoadingAnimation();
    }

    /**
     * Argument order is code first, then number, matching the call in validateAndBind.
     */
    private void bindPhone(String checkpass, String phone) {
        ApiClient.getApiService()
                .verifyCode(checkpass, phone)
                .enqueue(new ResponseCallback<Common>() {

                    @Override
                    public void onError(String error) {
                        super.onError(error);
                        // context is the base-class field, which onActivityCreated sets to the
                        // host activity.
                        ToastUtil.show(context, error);
                        mBtnBind.setLoadingCompleted();
                        mEtPhoneNum.setEnabled(true);
                        mBtnDelete.setEnabled(true);
                    }

                    @Override
                    public void onSuccess(Attachment attachment) {
                        // flag 1 means bound, and the session user's phone is updated only when
                        // the response carries a user; flag 2 means the number belongs to another
                        // user; any other value is treated as a wrong code.
                        if (attachment.flag == 1) {
                            ToastUtil.show(context, "手机号绑定成功");
                            if (attachment.user != null) {
                                UserSession.getInstance().getCurrentUser().setPhone(attachment.user.phone);
                            }
                        } else if(attachment.flag==2){
                            ToastUtil.show(context, "该手机号码用户已存在，请更换手机号");
                            mBtnBind.setLoadingCompleted();
                        }else {
                            ToastUtil.show(context, "验证码错误，请重新获取");
                            mBtnBind.setLoadingCompleted();
                        }

                        // Only a bound number shows the overview; after a failed bind the page
                        // stays, so the code or the number can be corrected.
                        mBtnBind.setLoadingCompleted();
                        // The cast requires the host activity to be PersonalEditActivity; the
                        // fragment-manager check skips navigation once the fragment is detached.
                        if(attachment.flag == 1 && UserPhoneEditFragment.this.getFragmentManager()!=null){
                            ((PersonalEditActivity) getActivity()).showEditOverview();
                        }
                        mEtPhoneNum.setEnabled(true);
                        mBtnDelete.setEnabled(true);
                    }
                });
    }

    private void sendVerifyCode(String phone) {

        // The number stays locked while a code is pending. The bind responses and a failed code
        // request re-enable these two views.
        mEtPhoneNum.setEnabled(false);
        mBtnDelete.setEnabled(false);

        // Two empty strings go ahead of the number; only the number comes from the form.
        ApiClient.getApiService().getVerifyCode("", "", phone).enqueue(new ResponseCallback<Common>() {

            @Override
            public void onError(String error) {
                super.onError(error);
                mEtPhoneNum.setEnabled(true);
                mBtnDelete.setEnabled(true);
            }

            @Override
            public void onSuccess(Attachment attachment) {
                // On success the number field and delete button stay disabled, so the number
                // cannot change while the code is pending.
                ToastUtil.show(context, "验证码已发送");
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_user_phone_edit, container, false);
        ButterKnife.bind(this, rootView);
        // This replaces the listener the binding attached during ButterKnife.bind, so count-down
        // clicks reach onClick directly, while delete clicks still pass through the binding's
        // listener.
        mCountDownButton.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mEtCheckNum.setOnFocusChangeListener(this);
        mEtPhoneNum.setOnFocusChangeListener(this);

        mEtPhoneNum.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                // Only an exact length of 11 gives the black style; 10 or 12 characters fall back
                // to gray. The colour argument is a resource id, not a colour value.
                if (s.length() == 11) {
                    mCountDownButton.setDefaultBackgroundResource(R.drawable.btn_check_black_shape);
                    mCountDownButton.setDefaultTextColor(R.color.black);
                } else {
                    mCountDownButton.setDefaultBackgroundResource(R.drawable.btn_check_gray_shape);
                    mCountDownButton.setDefaultTextColor(R.color.text_gray);
                }
            }
        });

        mBtnBind.setText("绑定");
        // LoadingButton uses its own listener type with a no-argument onClick, so the view is not
        // passed in.
        mBtnBind.setOnClickListener(new LoadingButton.onClickListener() {
            @Override
            public void onClick() {

                validateAndBind();
            }
        });
    }

    @Override
    public void onLeftButtonClick(View view) {
        // getFragmentManager returns null when the fragment is not attached, and then the back
        // press does nothing.
        if (getFragmentManager() != null) {
            getFragmentManager().popBackStack();
        }
    }

    @Override
    public void onRightButtonClick(View view) {

    }

    @Override
    public void setNetStateVisibility(int visibility) {

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The same message is logged whether hidden is true or false.
        Logcat.d("显示");
    }

    /**
     * Dispatches on the view id. Clicks from any view other than the delete and count-down buttons
     * are ignored.
     */
    @Override
    @OnClick
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_delete:
                mEtPhoneNum.setText("");
                break;
            case R.id.countDownButton:
                // The number is trimmed here and must be 11 characters and pass isMobileNO. The
                // countdown starts before the code request is queued.
                String phoneNum = mEtPhoneNum.getText().toString().trim();
                if (phoneNum.length() != 11 || !StringHelper.isMobileNO(phoneNum)) {
                    ToastUtil.show(context, "输入的手机号码错误");
                } else {
                    mCountDownButton.start();
                    sendVerifyCode(phoneNum);
                }
                break;
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Each field colours its own divider: the top one for the number, the bottom one for the
        // code. Black means focused; driver_color means not focused.
        switch (v.getId()) {
            case R.id.et_phone_num:
                if (hasFocus) {
                    mLinePhoneNum.setBackgroundColor(getResources().getColor(R.color.black));
                } else {
                    mLinePhoneNum.setBackgroundColor(getResources().getColor(R.color.driver_color));
                }
                break;
            case R.id.et_check_num:
                if (hasFocus) {
                    mLineCheckNum.setBackgroundColor(getResources().getColor(R.color.black));
                } else {
                    mLineCheckNum.setBackgroundColor(getResources().getColor(R.color.driver_color));
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each time onResume runs, both fields are cleared and the countdown is stopped, after the base
        // class logging.
        mEtPhoneNum.setText("");
        mEtCheckNum.setText("");
        mCountDownButton.stop();
    }
}
