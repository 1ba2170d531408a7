/*
 * Constants shared by chat bodies: send states 10 to 12, load states 20 to 22, a resend interval
 * and a receipt wait time.
 */
package com.cyratia.stock.master.message.parser;

public interface IChatAble
{
    /**
     * 正在发送
     */
    int STATE_SENDING = 10;

    /**
     * 发送失败
     */
    int STATE_SEND_FAILURE = 11;

    /**
     * 已经发送
     */
    int STATE_SENT = 12;

    /**
     * 正在载入
     */
    int STATE_LOADING = 20;

    /**
     * 载入成功
     */
    int STATE_LOADED = 21;

    /**
     * 载入失败
     */
    int STATE_LOAD_FAILURE = 22;

    /**
     * 重发间隔时间
     */
    int RESEND_TIME = 30000;

    /**
     * 回执等待时间
     */
    int RECEIPT_TIME = 90000;
}
