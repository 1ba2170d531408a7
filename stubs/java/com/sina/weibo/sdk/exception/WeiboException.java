// Stand-in, written for this project, for the old share API of the com.sina.weibo.sdk library.
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {
}
