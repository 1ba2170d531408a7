/*
 * Runs the login screen, which offers two sign-in routes: a phone number plus SMS code, and WeChat
 * authorization. On the phone route, requestCheckCode locks the number and area fields, starts the
 * countdown and stores the uid the server returns; login then sends the code, the number and that
 * uid. On the WeChat route, handleWxLoginAction sends an authorization request, and a later intent
 * carrying a "code" extra reaches onNewIntent, where loginByWxCode exchanges it for a user. On
 * success, both routes write the user and token into UserSession and call goToMain, and at startup
 * autoLogin skips the screen when a token is already stored. The area code shown in mTvAreaCode is
 * shared state: it drives the input length filter, the enable rule of the get-code button and the
 * nation code sent with the code request.
 */
package com.cyratia.stock.master.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cyratia.stock.master.ActivityStack;
import com.cyratia.stock.master.ColumnApplication;
import com.cyratia.stock.master.R;
import com.cyratia.stock.master.UserSession;
import com.cyratia.stock.master.adapters.LoginBackgroundPagerAdapter;
import com.cyratia.stock.master.callback.ResponseCallback;
import com.cyratia.stock.master.listener.SimpleTextWatcher;
import com.cyratia.stock.master.entities.Attachment;
import com.cyratia.stock.master.entities.Common;
import com.cyratia.stock.master.network.ApiClient;
import com.cyratia.stock.master.utils.DensityUtil;
import com.cyratia.stock.master.utils.DisplayUtils;
import com.cyratia.stock.master.utils.Logcat;
import com.cyratia.stock.master.utils.NetWorkUtils;
import com.cyratia.stock.master.utils.StringHelper;
import com.cyratia.stock.master.utils.ToastUtil;
import com.cyratia.stock.master.views.CountDownButton;
import com.cyratia.stock.master.views.LoadingButton;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is itself the focus listener for both input fields (registered in initViews), so
 * onFocusChange can recolour their underlines.
 */
public class LoginActivity extends AppCompatActivity implements View.OnFocusChangeListener {


    /**
     * These fields are assigned by LoginActivity_ViewBinding during ButterKnife.bind in onCreate
     * and set back to null by its unbind, so none of them may be touched before bind runs.
     */
    @BindView(R.id.et_phone_num)
    EditText mEtPhoneNum;
    @BindView(R.id.line_check_num)
    View mLineCheckNum;
    @BindView(R.id.et_check_num)
    EditText mEtCheckNum;
    @BindView(R.id.line_phone_num)
    View mLinePhoneNum;
    @BindView(R.id.tv_area_code)
    TextView mTvAreaCode;
    @BindView(R.id.btn_get_check)
    CountDownButton mBtnGetCheck;
    @BindView(R.id.btn_phone_login)
    LoadingButton mBtnPhoneLogin;
    @BindView(R.id.login_bg_banner)
    ViewPager mLoginBgBanner;
    @BindView(R.id.iv_dot_1)
    ImageView mIvDot1;
    @BindView(R.id.iv_dot_2)
    ImageView mIvDot2;
    @BindView(R.id.iv_dot_3)
    ImageView mIvDot3;
    @BindView(R.id.rl_phone_name)
    RelativeLayout mRlPhoneName;
    @BindView(R.id.rl_check_num)
    RelativeLayout mRlCheckNum;
    @BindView(R.id.tv_wx_login)
    ImageView mTvWxLogin;
    @BindView(R.id.activity_login)
    RelativeLayout mRelativeLogin;
    @BindView(R.id.rl_root)
    RelativeLayout mRlRoot;
    @BindView(R.id.ll_dot)
    LinearLayout mLlDot;

    /**
     * Holds the application context, taken in onCreate before autoLogin and initViews run; it is
     * used for the density math, the WeChat API object and one toast, so it must be set before
     * those calls.
     */
    private Context context;
    /**
     * Filled from the send-code response and passed back to login. It stays 0 if no code was
     * requested or the response has not arrived yet.
     */
    private long uid;

    /**
     * Enables the get-code button only when the typed length fits the chosen area. With "+86" the
     * length must be exactly 11, so 10 or 12 characters disable it; any other area needs 6 or
     * more, so 5 disables it. The area text is read on every edit, so a new area code takes effect
     * at the next keystroke.
     */
    private SimpleTextWatcher phoneTextWatcher = new SimpleTextWatcher() {

        @Override
        public void afterTextChanged(Editable s) {
            super.afterTextChanged(s);
            if (TextUtils.equals(mTvAreaCode.getText(), "+86")) {
                if (s.length() == 11) {
                    mBtnGetCheck.setEnabled(true);
                    mBtnGetCheck.setBackgroundResource(R.drawable.btn_check_black_shape);
                    mBtnGetCheck.setTextColor(getResources().getColor(R.color.black));
                } else if (s.length() != 11) {
                    mBtnGetCheck.setEnabled(false);
                    mBtnGetCheck.setBackgroundResource(R.drawable.btn_check_gray_shape);
                    mBtnGetCheck.setTextColor(getResources().getColor(R.color.gray));
                }
            } else {
                if (s.length() >= 6) {
                    mBtnGetCheck.setEnabled(true);
                    mBtnGetCheck.setBackgroundResource(R.drawable.btn_check_black_shape);
                    mBtnGetCheck.setTextColor(getResources().getColor(R.color.black));
                } else if (s.length() < 6) {
                    mBtnGetCheck.setEnabled(false);
                    mBtnGetCheck.setBackgroundResource(R.drawable.btn_check_gray_shape);
                    mBtnGetCheck.setTextColor(getResources().getColor(R.color.gray));
                }
            }
        }
    };

    /**
     * Exchanges a WeChat authorization code for a user and token. Retrofit gives a null body for
     * non-2xx replies, and those end in the retry toast. A body that has no attachment or no user
     * ends with no toast and no navigation.
     */
    private void loginByWxCode(String code) {
        ApiClient.getPlainApiService().loginWithWechat(code, "").enqueue(new Callback<Common>() {
            @Override
            public void onResponse(Call<Common> call, Response<Common> response) {

                Common common = response.body();
                if (common != null) {
                    Attachment attachment = common.attachment;
                    if (attachment != null && attachment.user != null) {
                        UserSession.getInstance().updateUser(attachment.user);
                        UserSession.getInstance().setToken(attachment.token);
                        goToMain();
                        // This sign-in is recorded with a provider tag, while the phone route
                        // passes only the uid.
                        MobclickAgent.onProfileSignIn("WX", String.valueOf(attachment.user.uid));
                    }
                } else {
                    ToastUtil.show(ColumnApplication.getAppContext(), "发生点小意外，请重试！");
                }
            }

            @Override
            public void onFailure(Call<Common> call, Throwable t) {
                // Network and conversion failures end here, and every one of them shows the same
                // toast text.
                ToastUtil.show(ColumnApplication.getAppContext(), "登录名错误或密码错误");
            }

        });
    }

    /**
     * Only action -100 does anything; every other value falls through to the empty default.
     * Auto-login is flagged in UserSession before the install check, so it stays set even when
     * WeChat is missing and no request goes out.
     */
    private void handleWxLoginAction(int action) {
        switch (action) {
            case -100:
                UserSession.getInstance().setAutoLogin(true);
                final IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID");
                if (api.isWXAppInstalled()) {//判断是否安装了微信
                    SendAuth.Req req = new SendAuth.Req();
                    // The scope asks for user-info access, and the state string is sent along with
                    // the request.
                    req.scope = "snsapi_userinfo";
                    req.state = "wx_chat_req_state";
                    api.sendReq(req);
                } else {
                    ToastUtil.show(context, "请您先安装微信客户端");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Skips the screen when UserSession already holds a non-empty token. goToMain finishes the
     * activity, but onCreate carries on afterwards, so initViews still runs on the finishing
     * instance.
     */
    private void autoLogin() {
        String token = UserSession.getInstance().getToken();
        if (!TextUtils.isEmpty(token)) {
            goToMain();
        }
    }

    private void initViews() {
        mEtPhoneNum.setOnFocusChangeListener(this);
        mEtPhoneNum.addTextChangedListener(phoneTextWatcher);
        mEtCheckNum.setOnFocusChangeListener(this);
        // The button starts disabled; only phoneTextWatcher turns it on, at the first edit that
        // meets the length rule.
        mBtnGetCheck.setEnabled(false);

        // requestCheckCode locks the number and area fields while the countdown runs, and they are
        // unlocked only here, when the countdown ends.
        mBtnGetCheck.setOnTimerEndListener(new CountDownButton.OnTimerEndListener() {
            @Override
            public void onEnded() {
                mEtPhoneNum.setEnabled(true);
                mTvAreaCode.setEnabled(true);
            }
        });

        // Places the page dots 308dp (as converted by DensityUtil.dip2px) above the height that
        // DensityUtil.getHeight reports, so their position follows the device height.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mLlDot.getLayoutParams();
        params.topMargin = DensityUtil.getHeight(context) - DensityUtil.dip2px(context, 308);
        mLlDot.setLayoutParams(params);

        mEtPhoneNum.requestFocus();

        mBtnPhoneLogin.setText("登录");
        // Login is started from this listener; the @OnClick switch has no branch for this button's
        // id.
        mBtnPhoneLogin.setOnClickListener(new LoadingButton.onClickListener() {
            @Override
            public void onClick() {
                login();
            }
        });
        initBanner();
    }

    /**
     * The dot update assumes three pages: positions 0 to 2 each mark one dot as selected and the
     * other two as unselected, and any other position leaves the dots as they were.
     */
    private void initBanner() {
        mLoginBgBanner.setAdapter(new LoginBackgroundPagerAdapter());
        mLoginBgBanner.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                if (position == 0) {
                    mIvDot1.setBackgroundResource(R.drawable.banner_dot_shape_select);
                    mIvDot2.setBackgroundResource(R.drawable.bander_dot_shape_noselect);
                    mIvDot3.setBackgroundResource(R.drawable.bander_dot_shape_noselect);
                } else if (position == 1) {
                    mIvDot2.setBackgroundResource(R.drawable.banner_dot_shape_select);
                    mIvDot1.setBackgroundResource(R.drawable.bander_dot_shape_noselect);
                    mIvDot3.setBackgroundResource(R.drawable.bander_dot_shape_noselect);
                } else if (position == 2) {
                    mIvDot3.setBackgroundResource(R.drawable.banner_dot_shape_select);
                    mIvDot1.setBackgroundResource(R.drawable.bander_dot_shape_noselect);
                    mIvDot2.setBackgroundResource(R.drawable.bander_dot_shape_noselect);
                }
            }
        });
    }

    private void requestCheckCode() {

        // Moving focus to the button takes it off both fields, so onFocusChange returns their
        // underlines to the unfocused colour.
        mBtnGetCheck.requestFocus();
        if (!NetWorkUtils.isNetWorkAvailable(this)) {
            ToastUtil.show(this, "请检查网络状态");
            return;
        }
        String phoneNum = mEtPhoneNum.getText().toString().trim();
        if (TextUtils.isEmpty(phoneNum) || !StringHelper.isMobileNO(phoneNum)) {
            ToastUtil.show(this, "请输入正确的手机号");
            return;
        }
        // The countdown and the field locking start before the request is sent and are not undone
        // if the request fails; only the end of the timer re-enables the fields.
        mBtnGetCheck.start();
        mEtPhoneNum.setEnabled(false);
        mTvAreaCode.setEnabled(false);

        // The nation code is empty for "+86"; otherwise it is the text without its leading plus,
        // so "+852" becomes "852".
        String nationCode = TextUtils.equals(mTvAreaCode.getText(), "+86") ? "" : ((String) mTvAreaCode.getText())
                .substring(1);
        String reqTime = "";
        ApiClient.getPlainApiService().getVerifyCode(nationCode, reqTime, phoneNum).enqueue(new ResponseCallback<Common>() {
            @Override
            public void onSuccess(Attachment attachment) {
                // Saved for login to send; a later code request overwrites it.
                uid = attachment.uid;
            }
        });
    }

    /**
     * Checks run in order and stop at the first failure: the number must pass
     * StringHelper.isMobileNO, then the code needs at least 4 characters, so "123" is rejected
     * without any request. The checks read the untrimmed text while the request sends trimmed
     * values, and uid is whatever requestCheckCode stored last.
     */
    private void login() {
        if (TextUtils.isEmpty(mEtPhoneNum.getText().toString()) || !StringHelper.isMobileNO(mEtPhoneNum.getText()
                .toString())) {//没有输入手机号码 或 输入的手机号不规范
            ToastUtil.show(ColumnApplication.getAppContext(), "手机号码不符合规则");
        } else if (TextUtils.isEmpty(mEtCheckNum.getText().toString()) || mEtCheckNum.getText().toString().length() < 4) {//没有输入验证码 或 输入的验证码不规范
            ToastUtil.show(ColumnApplication.getAppContext(), "您输入的验证码不符合规则");
        } else {
            mBtnPhoneLogin.startLoadingAnimation();
            ApiClient.getPlainApiService().login(mEtCheckNum.getText().toString().trim(), mEtPhoneNum.getText()
                    .toString().trim(), uid).enqueue(new ResponseCallback<Common>() {
                @Override
                public void onSuccess(Attachment attachment) {
                    if (attachment.user != null) {
                        UserSession.getInstance().updateUser(attachment.user);
                        UserSession.getInstance().setToken(attachment.token);
                        goToMain();
                        MobclickAgent.onProfileSignIn(String.valueOf(attachment.user.uid));

                        // Loading ends here only when a user is present; onError ends it for
                        // failed calls.
                        mBtnPhoneLogin.setLoadingCompleted();
                    }
                }

                @Override
                public void onError(String msg) {
                    super.onError(msg);
                    ToastUtil.show(ColumnApplication.getAppContext(), "验证码错误");
                    mBtnPhoneLogin.setLoadingCompleted();
                }
            });
        }
    }

    /**
     * Finishing after MainActivity starts removes the login screen from the back stack.
     */
    private void goToMain() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    private void openAreaCodePicker() {
        Intent intent = new Intent(this, PhoneAreaActivity.class);
        // Request code 19 is the one onActivityResult matches.
        startActivityForResult(intent, 19);
    }

    /**
     * Lists the views passed to DisplayUtils.hideInputWhenTouchOtherView; the list is rebuilt on
     * every touch event.
     */
    private List<View> getInputViews() {
        List<View> views = new ArrayList<>();
        views.add(mEtCheckNum);
        views.add(mEtPhoneNum);
        views.add(mBtnGetCheck);
        return views;
    }

    /**
     * Runs the keyboard check before normal dispatch and still returns super's result, so touches
     * keep reaching child views.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        DisplayUtils.hideInputWhenTouchOtherView(this, ev, getInputViews());
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1 from the picker is applied; any other result keeps the current area
        // code.
        if (requestCode == 19 && resultCode == 1) {
            String areaCode = data.getStringExtra("areaCode");
            mTvAreaCode.setText("+" + areaCode);
            //记录选择的地区码。
            getSharedPreferences("AREA_CODE", MODE_PRIVATE).edit().putString("area",
                    "+" + areaCode).apply();
            // Numbers for area 86 are capped at 11 characters, which matches the watcher's
            // exact-11 rule; all other areas are capped at 13.
            if (TextUtils.equals(areaCode, "86")) {
                mEtPhoneNum.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
            } else {
                mEtPhoneNum.setFilters(new InputFilter[]{new InputFilter.LengthFilter(13)});
            }

        }


    }

    /**
     * Clicks from the four bound views arrive here through LoginActivity_ViewBinding, and the
     * switch tells them apart by view id.
     */
    @OnClick({R.id.tv_area_code, R.id.btn_get_check, R.id.btn_phone_login, R.id.tv_wx_login})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_area_code:
                mTvAreaCode.requestFocus();
                openAreaCodePicker();
                break;
            case R.id.btn_get_check:
                requestCheckCode();
                break;
            case R.id.tv_wx_login:
                mTvWxLogin.requestFocus();
                // -100 is the only action that handleWxLoginAction acts on.
                handleWxLoginAction(-100);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //android 6.0以上设置沉浸式主题
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

            BaseActivity.setStatusBarDarkMiui(getWindow(), true);
            BaseActivity.setStatusBarDarkMeizu(getWindow(), true);
        }

        // Views must be bound before the brought-to-front check and before initViews, which uses
        // them.
        ButterKnife.bind(this);
        // When the launch only brought an existing task to the front, this new instance finishes
        // at once, before it is pushed onto ActivityStack or any view is set up.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        // The activity is pushed onto ActivityStack here and removed from it in onDestroy.
        ActivityStack.getInstance().push(this);
        context = ColumnApplication.getAppContext();
        autoLogin();
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.getInstance().remove(this);
    }

    /**
     * 输入框焦点变化时切换下划线颜色
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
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

    /**
     * Handles intents delivered to the running instance. A true "extra_key_exit" clears the form
     * for a fresh login; otherwise a "code" extra is taken as a WeChat authorization code, and a
     * missing code is only logged.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        boolean isReLogin = intent.getBooleanExtra("extra_key_exit", false);
        if (isReLogin) {
            mEtPhoneNum.setText("");
            mEtCheckNum.setText("");
            mEtPhoneNum.requestFocus();
        } else {

            String code = intent.getStringExtra("code");
            if (code != null) {
                loginByWxCode(code);
            } else {
                Logcat.e("微信返回的code为空");
            }
        }

    }

}
