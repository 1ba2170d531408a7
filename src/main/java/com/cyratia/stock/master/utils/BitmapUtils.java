/*
 * Converts a Bitmap into PNG bytes at quality 100, optionally recycling the bitmap once its pixels
 * are written out.
 */
package com.cyratia.stock.master.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * 与bitmap相关的工具类
 */
public class BitmapUtils {


    /**
     * Returns null for a null bitmap. Recycling happens only after compress has written to the
     * stream, so needRecycle true leaves bmp unusable for the caller.
     */
    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {

        if (bmp == null) return null;

        byte[] result = null;
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }

        result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logcat.d(result.length);
        return result;
    }

}
