// Stand-in, written for this project, for the old share API of the com.sina.weibo.sdk library.
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class ImageObject {

    /**
     * The bitmap is dropped; the library's ImageObject keeps its compressed image data.
     */
    public void setImageObject(Bitmap bitmap) {
    }
}
