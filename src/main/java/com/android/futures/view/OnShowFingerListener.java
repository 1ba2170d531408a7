/*
 * Callback through which the chart views report the finger position.
 */
package com.android.futures.view;

/**
 * Told which data index the finger is on, or -1 when the finger detail is gone.
 */
public interface OnShowFingerListener {
    void onShowFinger(int index);
}
