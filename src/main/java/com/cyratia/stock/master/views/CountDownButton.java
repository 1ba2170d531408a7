/*
 * One Runnable posted on the view's own queue drives the countdown. start saves the current text,
 * disables the button and schedules tick one second later. tick counts down and either reschedules
 * itself or calls stop and then the listener. running guards start and stop, so repeated calls do
 * nothing, and stop removes any pending tick before restoring the text and the default look.
 */
package com.cyratia.stock.master.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A button for sending a verification code. start() disables it and counts 60 seconds down on its
 * face ("59s", "58s", ...); at zero it restores its text, enables itself and calls
 * OnTimerEndListener.onEnded. stop() ends a running countdown at once without the listener.
 * The default background and text color are the look outside a countdown: they apply at once when
 * no countdown runs, otherwise when it ends.
 */
public class CountDownButton extends Button {

    private static final int SECONDS = 60;

    private int secondsLeft;
    /**
     * Whether a countdown runs; the default-look setters apply at once only while it is false.
     */
    private boolean running;
    private CharSequence defaultText;
    private int defaultBackgroundResource;
    private int defaultTextColor;
    private OnTimerEndListener onTimerEndListener;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // The face reads 60s at start, then 59s down to 1s. The tick that reaches 0 ends the
            // countdown, so about 60 seconds pass in all.
            secondsLeft--;
            if (secondsLeft > 0) {
                setText(secondsLeft + "s");
                postDelayed(this, 1000);
            } else {
                // stop runs before the listener, so the listener sees an enabled button with its
                // text restored and may call start again.
                stop();
                if (onTimerEndListener != null) {
                    onTimerEndListener.onEnded();
                }
            }
        }
    };

    public CountDownButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void start() {
        if (running) {
            return;
        }
        running = true;
        defaultText = getText();
        secondsLeft = SECONDS;
        setEnabled(false);
        setText(secondsLeft + "s");
        postDelayed(tick, 1000);
    }

    public void stop() {
        if (!running) {
            return;
        }
        running = false;
        removeCallbacks(tick);
        setText(defaultText);
        setEnabled(true);
        applyDefaults();
    }

    public void setDefaultBackgroundResource(int resId) {
        defaultBackgroundResource = resId;
        if (!running) {
            applyDefaults();
        }
    }

    /**
     * @param colorRes a color resource id, such as R.color.black
     */
    public void setDefaultTextColor(int colorRes) {
        defaultTextColor = colorRes;
        if (!running) {
            applyDefaults();
        }
    }

    public void setOnTimerEndListener(OnTimerEndListener listener) {
        this.onTimerEndListener = listener;
    }

    private void applyDefaults() {
        // 0 means not set, so each default applies only after its setter has been given a nonzero
        // id.
        if (defaultBackgroundResource != 0) {
            setBackgroundResource(defaultBackgroundResource);
        }
        if (defaultTextColor != 0) {
            // defaultTextColor holds a colour resource id and is resolved here, not a colour
            // value.
            setTextColor(getResources().getColor(defaultTextColor));
        }
    }

    public interface OnTimerEndListener {
        void onEnded();
    }
}
