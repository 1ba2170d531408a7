/*
 * Stateless helpers for phone-number checks, two-decimal money and percent text, date text and
 * reply text.
 */
package com.cyratia.stock.master.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class StringHelper {

    /**
     * 11 digits beginning with 1 and a second digit of 3 to 9.
     */
    public static boolean isMobileNO(String mobiles) {
        // matches requires the whole string to fit, so "13812345678" passes while a leading +86 or
        // a space fails. A null argument throws.
        return mobiles.matches("^1[3-9]\\d{9}$");
    }

    /**
     * Two decimals with a dot, e.g. 12.5 -> "12.50".
     */
    public static String toPrice(double price) {
        // Locale.CHINA fixes the decimal separator to a dot whatever the device locale is, and
        // %.2f rounds, so 12.499 gives "12.50".
        return String.format(Locale.CHINA, "%.2f", price);
    }

    public static String toTotalMoney(double money) {
        return String.format(Locale.CHINA, "%.2f", money);
    }

    /**
     * A rate given in percent, as the server gives every rate and percent: 5.234 -> "5.23%".
     */
    public static String toPercent(double rate) {
        return String.format(Locale.CHINA, "%.2f%%", rate);
    }

    /**
     * Formats a millisecond time with the given pattern, e.g. "yyyy-MM-dd".
     */
    public static String StringToTime(String pattern, long time) {
        // A new SimpleDateFormat is built on each call, so no instance is shared between threads.
        // The time is shown in the device's default time zone.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }

    /**
     * The text of a reply: "回复name：content".
     */
    public static String replayString(String toName, String content) {
        return "回复" + toName + "：" + content;
    }
}
