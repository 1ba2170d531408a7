/*
 * Static helpers that share one Random and a 62-character alphabet. randomText picks each
 * character on its own. Every formatting method goes through format, which turns newlines into
 * <br> before Html.fromHtml. The plain-text variants then drop the spans with toString and trim
 * the result.
 */
package com.cyratia.stock.master.message.crypto;

import android.text.Html;
import android.text.TextUtils;

import java.util.Random;

/**
 * Text helpers: random ids for packets, and server text (HTML, line breaks) made ready to show or
 * to share.
 */
public class TextFormatter {
    private static final String CHARS = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
    /**
     * One instance is shared by every call, so ids differ between calls and between runs.
     */
    private static final Random random = new Random();

    public static String randomText(int length) {
        StringBuilder builder = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            // A length of 0 gives an empty string, and a negative length makes the StringBuilder
            // constructor throw.
            builder.append(CHARS.charAt(random.nextInt(CHARS.length())));
        }
        return builder.toString();
    }

    /**
     * Server text as shown in a TextView: HTML tags applied, line breaks kept. null gives "".
     */
    public static CharSequence format(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        // Without the replace, fromHtml would fold each \n into a space, so "a\nb" would show as
        // "a b".
        return Html.fromHtml(text.replace("\n", "<br>"));
    }

    public static CharSequence formatText(String text) {
        return format(text);
    }

    public static CharSequence formatDisplayText(String text) {
        return format(text);
    }

    /**
     * The same text without markup, trimmed, for share descriptions.
     */
    public static String toPlainText(String text) {
        return format(text).toString().trim();
    }

    public static String formatShareText(String text) {
        return toPlainText(text);
    }
}
