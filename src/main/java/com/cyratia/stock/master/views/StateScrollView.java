/*
 * Scroll view exposing a public isScrolling flag: each over-scroll callback sets it true and
 * restarts a one-second timer that clears it, so it reads false only after a second without such
 * callbacks.
 */
package com.cyratia.stock.master.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import java.util.Timer;
import java.util.TimerTask;

public class StateScrollView extends ScrollView {

    public  boolean isScrolling = false;
    Timer   scrollTimer         = null;

    public StateScrollView(Context context) {
        super(context);
    }

    public StateScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);

        // Cancelling the old timer stops an earlier task from clearing the flag mid-scroll; the
        // reset runs on the timer's thread.
        if (scrollTimer != null) {
            scrollTimer.cancel();
        }

        scrollTimer = new Timer();
        scrollTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                isScrolling = false;
            }
        }, 1000);
        isScrolling = true;
    }
}
