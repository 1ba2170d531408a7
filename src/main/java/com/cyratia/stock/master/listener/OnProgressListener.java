package com.cyratia.stock.master.listener;

public interface OnProgressListener {
    /**
     * Progress is a double while the other three values are longs.
     */
    public void onProgressUpdate(long bytesWritten, long estimatedTime, long currentTransferSpeed, double progress);
}
