/*
 * Shortens Toast.makeText(...).show() to one call, with a short or long duration; call it on a
 * thread that has a Looper, usually the main thread.
 */
package com.cyratia.stock.master.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    public static void show(Context context, CharSequence text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showLong(Context context, CharSequence text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }
}
