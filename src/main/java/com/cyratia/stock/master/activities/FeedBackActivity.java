/*
 * Shows a feedback form whose LoadingButton submits the trimmed text through the API service. The
 * click handler rejects blank input with a toast; otherwise it starts the button's loading
 * animation and calls sendFeedback. Both callback branches end that animation, and only success
 * closes the screen. Every touch first passes through dispatchTouchEvent, which lets the keyboard
 * be hidden when the touch lands outside the text field.
 */
package com.cyratia.stock.master.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import okhttp3.ResponseBody;

import com.cyratia.stock.master.R;
import com.cyratia.stock.master.callback.StringCallback;
import com.cyratia.stock.master.network.ApiClient;
import com.cyratia.stock.master.utils.DisplayUtils;
import com.cyratia.stock.master.utils.ToastUtil;
import com.cyratia.stock.master.views.LoadingButton;

import java.util.ArrayList;
import java.util.List;

public class FeedBackActivity extends CustomTitleActivity {

    @BindView(R.id.btn_send)
    LoadingButton mBtnSend;
    @BindView(R.id.et_feed_back)
    EditText mEtFeedBack;

    /**
     * The request runs asynchronously through enqueue, and onBody and onError are the only places
     * that stop the loading animation started by the click handler.
     */
    private void sendFeedback(String feedback) {
        ApiClient.getApiService().submitFeedback(feedback)
                .enqueue(new StringCallback<ResponseBody>() {
                    @Override
                    public void onBody(String response) {
                        mBtnSend.setLoadingCompleted();
                        ToastUtil.show(FeedBackActivity.this, getString(R.string.feed_back_success));
                        onFeedbackSent();
                    }

                    @Override
                    public void onError(String message) {
                        // The parent handler runs first. The button is then reset so the user can
                        // retry, and the activity stays open with the typed text kept.
                        super.onError(message);
                        mBtnSend.setLoadingCompleted();
                        ToastUtil.show(FeedBackActivity.this, "提交失败");
                    }
                });
    }

    private void onFeedbackSent() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back);
        ButterKnife.bind(this);

        setLeftIcon(R.drawable.icon_back);
        setTitleText("意见反馈");
        mBtnSend.setText("意见反馈");

        mBtnSend.setOnClickListener(new LoadingButton.onClickListener() {
            @Override
            public void onClick() {
                // Trimming first means input made only of spaces becomes empty and is rejected
                // without a request.
                String feedback = mEtFeedBack.getText().toString().trim();
                if (TextUtils.isEmpty(feedback)) {
                    ToastUtil.show(FeedBackActivity.this, getString(R.string.feed_back_empty));
                } else {
                    mBtnSend.startLoadingAnimation();
                    sendFeedback(feedback);
                }
            }
        });
    }

    /**
     * These are the views counted as input for the keyboard-hiding check; a touch on any other
     * view may hide the keyboard.
     */
    private List<View> collectInputViews() {
        List<View> inputViews = new ArrayList<>();
        inputViews.add(mEtFeedBack);
        return inputViews;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        DisplayUtils.hideInputWhenTouchOtherView(this, ev, collectInputViews());
        // The event always goes on to super, so hiding the keyboard never consumes the touch.
        return super.dispatchTouchEvent(ev);
    }
}
