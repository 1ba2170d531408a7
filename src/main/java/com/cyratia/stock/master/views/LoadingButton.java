/*
 * Wraps a button, a text label, a background image and a progress image, and switches between a
 * clickable normal state and a busy loading state. startLoadingAnimation disables the button and
 * runs one animation chain: it fades the button and text out, fades the background in, then spins
 * the progress image without end. setLoadingCompleted cancels that chain and restores the normal
 * look after 500 ms. Clicks reach the registered onClickListener only in the normal state, and
 * detaching the view also runs setLoadingCompleted.
 */
package com.cyratia.stock.master.views;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyratia.stock.master.R;

public class LoadingButton extends FrameLayout implements View.OnClickListener {

  private Button mButton;
  private ImageView mIvBg;
  private ImageView mIvProgress;
  private TextView mTvText;
  /**
   * TYPE_LOADING from startLoadingAnimation until the delayed runnable in setLoadingCompleted
   * resets it; onClick drops clicks while loading.
   */
  private Type mCurrentType = Type.TYPE_NORMAL;
  private onClickListener mOnClickListener;
  private boolean ivProgressRotaRunning = false;
  private AnimatorSet mAnimatorSet;
  private boolean isSetCompleted = false;
  /**
   * setLoadingCompleted does nothing unless this is true, which also keeps it from touching
   * mAnimatorSet before any chain exists.
   */
  private boolean isLoadingNow = false;

  public LoadingButton(Context context) {
    this(context, null);
  }

  public LoadingButton(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public LoadingButton(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    // Inflated without a parent and then added, so the layout's root becomes this FrameLayout's
    // single child.
    View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_button_loading, null);

    mButton = (Button) view.findViewById(R.id.btn_button);
    mTvText = (TextView) view.findViewById(R.id.text);
    mIvBg = (ImageView) view.findViewById(R.id.iv_background);
    mIvProgress = (ImageView) view.findViewById(R.id.iv_progress);
    addView(view);

    mButton.setOnClickListener(this);
  }

  @Override
  public void onClick(View v) {
    if (v.getId() == R.id.btn_button) {
      switch (mCurrentType) {
        case TYPE_NORMAL:
          if (mOnClickListener != null) {
            mOnClickListener.onClick();
          }
          break;
        case TYPE_LOADING:
          break;
      }
    }
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    // Stops the endlessly repeating rotation when the view leaves the window.
    setLoadingCompleted();
  }

  /**
   * 设置切换工作完成
   */
  public void setLoadingCompleted() {
    if (isLoadingNow) {
      postDelayed(new Runnable() {
        @Override
        public void run() {
          // Cancelling is needed because the rotation repeats forever, so the chain never ends on
          // its own; button and text alphas go back to 1 because the fades left them at 0.
          isSetCompleted = true;
          isLoadingNow = false;
          mAnimatorSet.cancel();
          mIvBg.setVisibility(INVISIBLE);
          mIvProgress.setVisibility(INVISIBLE);
          mButton.setAlpha(1f);
          mTvText.setAlpha(1f);
          mButton.setEnabled(true);
          mCurrentType = Type.TYPE_NORMAL;
          isSetCompleted = false;
        }
      }, 500);
    }
  }

  /**
   * Overloads View.setOnClickListener with this class's own listener type, so the inner button
   * keeps this view as its click handler.
   */
  public void setOnClickListener(onClickListener onClickListener) {
    mOnClickListener = onClickListener;
  }

  public void setText(String text) {
    mTvText.setText(text);
  }

  /**
   * 开始动画
   */
  public void startLoadingAnimation() {
    // Each call that gets past this check builds a new chain and stores it in mAnimatorSet for
    // setLoadingCompleted to cancel.
    if (isSetCompleted) {
      mButton.setEnabled(true);
      mCurrentType = Type.TYPE_NORMAL;
      return;
    } else {
      mButton.setEnabled(false);
      mCurrentType = Type.TYPE_LOADING;
      isLoadingNow = true;
    }
    // button fade out 0-300
    AnimatorSet buttonfadeSet = new AnimatorSet();
    ObjectAnimator buttonAlpha = ObjectAnimator.ofFloat(mButton, "alpha", 1, 0);
    buttonAlpha.setDuration(300);
    ObjectAnimator bgAlpha = ObjectAnimator.ofFloat(mIvBg, "alpha", 0, 1);
    buttonAlpha.setDuration(300);
    buttonfadeSet.playTogether(buttonAlpha, bgAlpha);
    bgAlpha.addListener(new AnimatorListener() {
      @Override
      public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
        // Made visible when its fade starts, since setLoadingCompleted leaves it invisible.
        mIvBg.setVisibility(VISIBLE);
      }
    });

    // Stage two plays the 500 ms text fade, then the rotation: 360 degrees per 1000 ms at constant
    // speed, restarting forever.
    AnimatorSet textIvProSet = new AnimatorSet();
    ObjectAnimator textAlpha = ObjectAnimator.ofFloat(mTvText, "alpha", 1, 0);
    textAlpha.setDuration(500);
    ObjectAnimator ivProRota = ObjectAnimator.ofFloat(mIvProgress, "rotation", 0, 360);
    ivProRota.setDuration(1000);
    ivProRota.setInterpolator(new LinearInterpolator());
    ivProRota.setRepeatMode(ValueAnimator.RESTART);
    ivProRota.setRepeatCount(ValueAnimator.INFINITE);
    ivProgressRotaRunning = ivProRota.isRunning();
    ivProRota.addListener(new AnimatorListener() {
      @Override
      public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
        mIvProgress.setVisibility(VISIBLE);
      }
    });
    textIvProSet.playSequentially(textAlpha, ivProRota);

    mAnimatorSet = new AnimatorSet();
    // Stage two starts only when stage one ends, so the spinner appears after both the button fade
    // and the text fade.
    mAnimatorSet.playSequentially(buttonfadeSet, textIvProSet);
    mAnimatorSet.start();
  }

  public interface onClickListener {
    void onClick();
  }

  /**
   * Does nothing, so the anonymous listeners above override only onAnimationStart.
   */
  private class AnimatorListener implements Animator.AnimatorListener {
    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {

    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
  }

  public enum Type {
    TYPE_NORMAL,
    TYPE_LOADING
  }
}
