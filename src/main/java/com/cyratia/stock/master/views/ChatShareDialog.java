/*
 * A full-screen dialog that plays a staged entrance and exit. All parts start invisible, and
 * show() starts a chain in which each animation's end callback starts the next: friend, circle,
 * weibo, then title and cancel together. dismiss() is overridden to run the reverse chain of
 * friend, circle and weibo, and only the end of the weibo animation hides the rest and calls the
 * real Dialog.dismiss. The three listener setters attach caller handlers to the share rows, while
 * the cancel icon goes through the overridden dismiss.
 */
package com.cyratia.stock.master.views;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyratia.stock.master.R;

/**
 * 分享助手
 */

public class ChatShareDialog extends Dialog {

    @BindView(R.id.share_cancel) ImageView mShareCancel;
    @BindView(R.id.share_title) TextView mShareTitle;
    @BindView(R.id.share_friend) LinearLayout mShareFriend;
    @BindView(R.id.share_circle) LinearLayout mShareCircle;
    @BindView(R.id.share_weibo) LinearLayout mShareWeibo;
    public ChatShareDialog(Context context) {
        super(context, R.style.Theme_Dialog);
        // The content view must be set before binding, because the binding searches the window's
        // decor view.
        setContentView(R.layout.dialog_share_chat);
        // Fills the five @BindView fields through ChatShareDialog_ViewBinding; an id missing from
        // the layout throws here.
        ButterKnife.bind(this);
        // The back key and outside touches do not close the dialog, so closing goes through
        // dismiss() and its exit animation.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // Every part starts hidden, so each entrance animation is what reveals its view.
        mShareCancel.setVisibility(View.INVISIBLE);
        mShareTitle.setVisibility(View.INVISIBLE);
        mShareFriend.setVisibility(View.INVISIBLE);
        mShareCircle.setVisibility(View.INVISIBLE);
        mShareWeibo.setVisibility(View.INVISIBLE);
        mShareCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calls the overridden dismiss, which runs the exit chain instead of closing at
                // once.
                dismiss();
            }
        });
    }

    private void animationCancelIn(){
        // Made visible before the animation starts so the view is drawn while it plays.
        mShareCancel.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.chat_share_cancel_in);
        mShareCancel.startAnimation(animation);
    }

    private void animationCircleIn(){
        mShareCircle.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.chat_share_circle_in);
        // OvershootInterpolator runs past the end value and settles back, which gives the bounce.
        animation.setInterpolator(new OvershootInterpolator());
        mShareCircle.startAnimation(animation);
        // The listener is attached right after startAnimation but before the first frame runs, so
        // it still receives onAnimationEnd.
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Second step of the entrance chain; the weibo row follows.
                animationWBIn();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    private void animationCircleOut(){
        // All three exit steps reuse the friend_out animation.
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.chat_share_friend_out);
        animation.setInterpolator(new OvershootInterpolator());
        mShareCircle.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The row is hidden only once its exit animation ends, and then the chain moves on
                // to the weibo row.
                mShareCircle.setVisibility(View.INVISIBLE);
                animationWBOut();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    private void animationFriendIn(){
        mShareFriend.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.chat_share_friend_in);
        animation.setInterpolator(new OvershootInterpolator());
        mShareFriend.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // First step of the entrance chain hands off to the circle row.
                animationCircleIn();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    private void animationFriendOut(){
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.chat_share_friend_out);
        animation.setInterpolator(new OvershootInterpolator());
        mShareFriend.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mShareFriend.setVisibility(View.INVISIBLE);
                // First exit step hands off to the circle row.
                animationCircleOut();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    private void animationTitleIn(){
        mShareTitle.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.chat_share_title_in);
        // The title has no end listener; it and the cancel icon animate together as the last
        // entrance step.
        mShareTitle.startAnimation(animation);
    }

    private void animationWBIn(){
        mShareWeibo.setVisibility(View.VISIBLE);
        // The weibo row reuses the circle entrance animation.
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.chat_share_circle_in);
        animation.setInterpolator(new OvershootInterpolator());
        mShareWeibo.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // End of the entrance chain: the title and the cancel icon start together.
                animationTitleIn();
                animationCancelIn();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    private void animationWBOut(){
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.chat_share_friend_out);
        animation.setInterpolator(new OvershootInterpolator());
        mShareWeibo.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mShareWeibo.setVisibility(View.INVISIBLE);
                mShareCancel.setVisibility(View.INVISIBLE);
                mShareTitle.setVisibility(View.INVISIBLE);
                // Calls Dialog.dismiss directly; calling this.dismiss() here would start the exit
                // chain again.
                ChatShareDialog.super.dismiss();

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    @Override
    public void dismiss() {
        // Only starts the exit chain; the dialog stays open until the weibo row's exit animation
        // ends.
        animationFriendOut();
        mShareFriend.postDelayed(new Runnable() {
            @Override
            public void run() {

            }
        }, 200);
    }

    public void setOnCircleButtonClickListener(View.OnClickListener listener) {
        // The caller's handler replaces any earlier one; the dialog does not close on these clicks
        // by itself.
        mShareCircle.setOnClickListener(listener);
    }

    public void setOnFriendButtonClickListener(View.OnClickListener listener) {
        mShareFriend.setOnClickListener(listener);
    }

    public void setOnShareWeiboClickListener(View.OnClickListener listener) {
        mShareWeibo.setOnClickListener(listener);
    }

    @Override
    public void show() {
        // Window settings are applied after super.show(), and then the entrance chain starts.
        super.show();
        Window window = getWindow();
        window.setWindowAnimations(R.style.ChatShareDialogWindowAnim);
        WindowManager.LayoutParams lp = window.getAttributes();
        // FILL_PARENT is the older name for MATCH_PARENT, so the window spans the screen in both
        // directions.
        lp.width = WindowManager.LayoutParams.FILL_PARENT;
        lp.height = WindowManager.LayoutParams.FILL_PARENT;
        window.setAttributes(lp);
        animationFriendIn();
    }
}
