// Stand-in, written for this project, for the old share API of the com.sina.weibo.sdk library.
package com.sina.weibo.sdk.api.share;

public class BaseResponse {

    public static final int ERR_OK = 0;
    public static final int ERR_CANCEL = 1;
    public static final int ERR_FAIL = 2;

    public int errCode;
}
