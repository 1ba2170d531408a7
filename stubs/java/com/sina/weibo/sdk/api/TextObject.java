// Stand-in, written for this project, for the old share API of the com.sina.weibo.sdk library.
package com.sina.weibo.sdk.api;

public class TextObject {

    public String text;
}
