package com.cyratia.stock.master.listener;

public interface OnProgressListener {
    /**
     * A column's subscribe or renew button was tapped.
     */
    public void onSubscribeClick(long did, long pid, long tid, double price);
}
