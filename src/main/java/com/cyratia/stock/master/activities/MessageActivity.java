package com.cyratia.stock.master.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cyratia.stock.master.R;
import com.cyratia.stock.master.UserSession;
import com.cyratia.stock.master.callback.ResponseCallback;
import com.cyratia.stock.master.entities.Attachment;
import com.cyratia.stock.master.entities.Common;
import com.cyratia.stock.master.entities.User;
import com.cyratia.stock.master.entities.UserMessage;
import com.cyratia.stock.master.network.ApiClient;

public class MessageActivity extends CustomTitleActivity {
    @BindView(R.id.iv_msg_sys)
    ImageView mIvMsgSys;
    @BindView(R.id.tv_msg_type)
    TextView mTvMsgType;
    @BindView(R.id.tv_msg_sys_content)
    TextView mTvMsgSysContent;
    @BindView(R.id.msg_sys_dot)
    View mMsgSysDot;
    @BindView(R.id.tv_msg_sys_time)
    TextView mTvMsgSysTime;
    @BindView(R.id.ll_msg_sys)
    LinearLayout mLlMsgSys;
    @BindView(R.id.iv_msg_subs)
    ImageView mIvMsgSubs;
    @BindView(R.id.tv_msg_type_subs)
    TextView mTvMsgTypeSubs;
    @BindView(R.id.tv_msg_subs_content)
    TextView mTvMsgSubsContent;
    @BindView(R.id.msg_subs_dot)
    View mMsgSubsDot;
    @BindView(R.id.tv_msg_subs_time)
    TextView mTvMsgSubsTime;
    @BindView(R.id.ll_msg_subs)
    LinearLayout mLlMsgSubs;
    @BindView(R.id.tv_msg_type_sys)
    TextView mTvMsgTypeSys;
    @BindView(R.id.iv_msg_column)
    ImageView mIvMsgColumn;
    @BindView(R.id.tv_msg_content)
    TextView mTvMsgColumnContent;
    @BindView(R.id.msg_column_dot)
    View mMsgColumnDot;
    @BindView(R.id.tv_column_time)
    TextView mTvColumnTime;
    @BindView(R.id.ll_msg_column)
    LinearLayout mLlMsgColumn;
    @BindView(R.id.fl_column_item)
    FrameLayout mFlColumnItem;
    private SharedPreferences mPrefs;
    private int mSysMsgId;
    private int mSubsMsgId;
    private int mColumnMsgId;

    private void showStoredReadState() {
        mMsgSysDot.setVisibility(mPrefs.getBoolean("msg_sys_status", true) ? View.INVISIBLE :
                View.VISIBLE);
        mMsgSubsDot.setVisibility(mPrefs.getBoolean("msg_subs_status", true) ? View.INVISIBLE :
                View.VISIBLE);
        mMsgColumnDot.setVisibility(mPrefs.getBoolean("msg_column_status", true) ? View.INVISIBLE : View.VISIBLE);
    }


    private void openMessageDetail(int type) {
        Intent intent = new Intent(this, MessageDetailActivity.class);
        intent.putExtra("msg_type", type);
        startActivity(intent);
    }

    private void markTypeRead(final int type) {
        int id = 0;
        switch (type) {
            case 8:
                mMsgColumnDot.setVisibility(View.INVISIBLE);
                id = mColumnMsgId;
                break;
            case 7:
                mMsgSubsDot.setVisibility(View.INVISIBLE);
                id = mSubsMsgId;
                break;
            case 6:
                mMsgSysDot.setVisibility(View.INVISIBLE);
                id = mSysMsgId;
                break;
            default:
                break;
        }
        ApiClient.getApiService().updateMessageStatus(id + "", "", type).enqueue(new ResponseCallback<Common>() {
            @Override
            public void onSuccess(Attachment attachment) {
                fetchMessages();
            }
        });
    }

    private void reloadMessages() {
        fetchMessages();
    }

    private void fetchMessages() {
        ApiClient.getApiService().getLastMessages().enqueue(new ResponseCallback<Common>() {
            @Override
            public void onSuccess(Attachment attachment) {
                if (!attachment.msgs.isEmpty()) {
                    for (int i = 0; i < attachment.msgs.size(); i++) {
                        UserMessage message = attachment.msgs.get(i);
                        String content = message.content;
                        if (message.isSysMsg()) {
                            mSysMsgId = message.id;
                            mTvMsgSysContent.setText(content);
                            mMsgSysDot.setVisibility(message.isRead() ? View.INVISIBLE : View.VISIBLE);
                            mPrefs.edit().putBoolean("msg_sys_status", message.isRead()).apply();
                        } else if (message.isSubsMsg()) {
                            mSubsMsgId = message.id;
                            mTvMsgSubsContent.setText(content);
                            mMsgSubsDot.setVisibility(message.isRead() ? View.INVISIBLE : View.VISIBLE);
                            mPrefs.edit().putBoolean("msg_subs_status", message.isRead()).apply();
                        } else if (message.isColumnType()) {
                            mColumnMsgId = message.id;
                            mTvMsgColumnContent.setText(content);
                            mMsgColumnDot.setVisibility(message.isRead() ? View.INVISIBLE : View.VISIBLE);
                            mPrefs.edit().putBoolean("msg_column_status", message.isRead()).apply();
                        }
                    }
                }
            }
        });
    }

    private void setupToolbar() {
        User user = UserSession.getInstance().getCurrentUser();
        if (user != null) {
            if (user.isAuthor()) {
                mFlColumnItem.setVisibility(View.VISIBLE);
            } else {
                mFlColumnItem.setVisibility(View.INVISIBLE);
            }
        }
        setLeftIcon(R.drawable.icon_back);
        setTitleText("消息");
        setRightText("全部已读");
    }

    private void markAllRead() {
        ApiClient.getApiService().updateMessageStatus("", "1", -1).enqueue(new ResponseCallback<Common>() {
            @Override
            public void onSuccess(Attachment attachment) {
                fetchMessages();
            }
        });

    }

    @OnClick()
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_msg_column:
                openMessageDetail(8);
                markTypeRead(8);
                mPrefs.edit().putBoolean("msg_column_status", true).apply();
                break;
            case R.id.ll_msg_subs:
                openMessageDetail(7);
                markTypeRead(7);
                mPrefs.edit().putBoolean("msg_subs_status", true).apply();
                break;
            case R.id.ll_msg_sys:
                openMessageDetail(6);
                markTypeRead(6);
                mPrefs.edit().putBoolean("msg_sys_status", true).apply();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        ButterKnife.bind(this);
        mPrefs = getSharedPreferences("read_status", MODE_PRIVATE);
        setupToolbar();
    }

    @Override
    protected void onResume() {
        super.onResume();
        showStoredReadState();
        reloadMessages();
    }

    @Override
    protected void onRightClick(View v) {
        super.onRightClick(v);
        markAllRead();
        mPrefs.edit().putBoolean("msg_sys_status", true).apply();
        mPrefs.edit().putBoolean("msg_subs_status", true).apply();
        mPrefs.edit().putBoolean("msg_column_status", true).apply();
        mMsgSysDot.setVisibility(View.INVISIBLE);
        mMsgColumnDot.setVisibility(View.INVISIBLE);
        mMsgSubsDot.setVisibility(View.INVISIBLE);
    }
}
