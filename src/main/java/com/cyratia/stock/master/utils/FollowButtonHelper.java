/*
 * Binds a Button to a follow toggle for one followId and fanId pair. The constructor paints the
 * starting state and takes over the button's clicks. Following happens at once on click, while
 * unfollowing first asks for confirmation in a ConfirmDialog. In both directions the button is
 * repainted before the server call goes out, and the server's answer only adds a toast on success,
 * so the button's state never waits on it.
 */
package com.cyratia.stock.master.utils;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;

import com.cyratia.stock.master.R;
import com.cyratia.stock.master.callback.ResponseCallback;
import com.cyratia.stock.master.network.ApiClient;
import com.cyratia.stock.master.entities.Attachment;
import com.cyratia.stock.master.entities.Common;
import com.cyratia.stock.master.views.ConfirmDialog;

public class FollowButtonHelper implements View.OnClickListener{
    private Button mFollowBtn;
    private int currentState;
    private Activity mActivity;
    private int initialState;
    private long followId,fanId;
    /**
     * The two values currentState can take from setCurrentState; initialState and refreshState's
     * argument are matched against them.
     */
    private static final int STAT_UNFOLLOW = 0;
    private static final int STAT_FOLLOW = 1;
    private static final int TYPE_UN_FOLLOW = 0;
    private static final int TYPE_FOLLOW = 1;
    public FollowButtonHelper(Activity activity,long followId , long fanId , int initialState, Button followBtn) {
        this.mActivity = activity;
        this.followId = followId;
        this.fanId = fanId;
        this.initialState = initialState;
        this.mFollowBtn = followBtn;
        followBtn.setOnClickListener(this);
        setCurrentState(initialState);
    }

    /**
     * 获取当前状态
     */
    public int getCurrentState() {
        return currentState;
    }


    /**
     * 设置当前状态
     */
    private void setCurrentState(int currentState) {
        // A value other than 0 or 1 leaves both currentState and the button unchanged.
        if(currentState == STAT_UNFOLLOW){
            this.currentState = STAT_UNFOLLOW;
            mFollowBtn.setText("+ 关注");
            mFollowBtn.setTextColor(Color.parseColor("#ffffff"));

            mFollowBtn.setBackgroundResource(R.drawable.btn_red_stroke_shape);

        }else if(currentState == STAT_FOLLOW){
            this.currentState = STAT_FOLLOW;
            mFollowBtn.setText("已关注");
            mFollowBtn.setTextColor(Color.parseColor("#666666"));

            mFollowBtn.setBackgroundResource(R.drawable.btn_gray_stroke_shape);
        }
    }

    /**
     * A followed button asks before unfollowing; an unfollowed one switches at once and sends
     * addFollow; any other currentState ignores the click.
     */
    @Override
    public void onClick(View v) {
      //1.先进行判断当前状态
        switch (currentState){
            case STAT_FOLLOW:
                setShowConfirmDialog();
                //a.如果当前状态为关注，显示取消关注的dialog
                break;
            case STAT_UNFOLLOW:
                setCurrentState(STAT_FOLLOW);
                followUser(followId, fanId);
                //如果当前状态为未关注，切换状态，请求数据
                break;
            default:
                break;
        }


    }
    /**
     * The left button confirms: it repaints as unfollowed, sends removeFollow and dismisses. The
     * right button only dismisses, keeping the followed state.
     */
    private void setShowConfirmDialog() {
        final ConfirmDialog dialog = new ConfirmDialog(mActivity);
        dialog.setOnLeftOnclickListener(new ConfirmDialog.onLeftOnclickListener() {
            @Override
            public void onLeftClick() {
                Logcat.d("点了是");
                setCurrentState(STAT_UNFOLLOW);
                disFollowUser(followId, fanId);
                dialog.dismiss();

            }
        });
        dialog.setOnRightOnclickListener(new ConfirmDialog.OnRightOnclickListener() {
            @Override
            public void onRightClick() {
                Logcat.d("点了否");
                //b.如果不是
                dialog.dismiss();
            }
        });
        dialog.setTitle("是否取消关注？");
        dialog.show();
    }

    /**
     * 用户取消关注
     * @param userId 用户id
     */
    private void disFollowUser(long userId,long columnId) {
        // Callers pass followId as userId and fanId as columnId; only success is handled here,
        // with a toast.
        ApiClient.getApiService().removeFollow(userId,columnId).enqueue(new ResponseCallback<Common>() {
            @Override
            public void onSuccess(Attachment data) {
                ToastUtil.show(mActivity,"关注已取消");

            }
        });
    }
    /**
     * 用户添加关注
     * @param userId 用户id
     */
    private void followUser(long userId,long columnId) {
        ApiClient.getApiService().addFollow(userId,columnId).enqueue(new ResponseCallback<Common>() {
            @Override
            public void onSuccess(Attachment data) {
                ToastUtil.show(mActivity,"添加关注成功");

            }
        });
    }

    /**
     * isAttent is stored before setCurrentState runs, so a value other than 0 or 1 stays in
     * currentState while the button keeps its old look, and onClick then ignores clicks.
     */
    public void refreshState(int isAttent) {
        this.currentState  = isAttent;
        setCurrentState(currentState);

    }
}
