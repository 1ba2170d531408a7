/*
 * Turns millisecond timestamps into short display labels: 今天 or 昨天, a relative age such as "3 天前",
 * or a yy-MM-dd or MM-dd date. All calendar math and formatting use the device's default time
 * zone. It also compares two instants by calendar day or by a five-minute gap.
 */
package com.cyratia.stock.master.utils;

import android.text.format.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DataHelper {
    /**
     * Five minutes in milliseconds: 60 * 5 * 1000 = 300000.
     */
    public static final long FIVE_MINUET =  60 * 5 * 1000;//五分钟
    /**
     * Checks today first and then yesterday; any other timestamp, future ones included, falls back
     * to a yy-MM-dd date.
     */
    public static String getFormTime(long timestamp){
        if(isToday(timestamp)){

            return "今天";
        }else if(isYesToday(timestamp)){
            return "昨天";
        }else{
            return getFormatDate(timestamp);
        }

    }

    /**
     * 获取格式为yy-MM-dd的date
     */
    private static String getFormatDate(long timestamp){
        String pattern ="yy-MM-dd";
        // A new formatter on each call, so no SimpleDateFormat instance is shared between threads.
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.CHINA);
        Date date = new Date(timestamp);
        return sdf.format(date);
    }

    private static String getFormatDateNoYear(long timestamp){
        String pattern ="MM-dd";
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.CHINA);
        Date date = new Date(timestamp);
        return sdf.format(date);
    }

    public static boolean isToday(long timestamp){
        return DateUtils.isToday(timestamp);
    }

    /**
     * Moves the timestamp one calendar day forward and asks whether that lands today; e.g. 23:00
     * yesterday becomes 23:00 today and counts.
     */
    public static boolean isYesToday(long timestamp){
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp);
        calendar.add(Calendar.DAY_OF_YEAR,1);
        return DateUtils.isToday(calendar.getTimeInMillis());
    }

    /**
     * Compares year and day of year, so 23:59 and 00:01 the next morning are different days even
     * though they are two minutes apart.
     */
    public static boolean isSameDay(long begin,long end){
        Calendar beginTime = Calendar.getInstance();
        Calendar endTime = Calendar.getInstance();
        beginTime.setTimeInMillis(begin);

        endTime.setTimeInMillis(end);

        return beginTime.get(Calendar.YEAR)==endTime.get(Calendar.YEAR)&&beginTime.get(Calendar.DAY_OF_YEAR)==endTime.get(Calendar.DAY_OF_YEAR);
    }


    /**
     * Today's times show only HH:mm:ss; any other day adds yy-MM-dd in front.
     */
    public static String getTime(Long time) {
        if(isToday(time)){
            String pattern ="HH:mm:ss";
            SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.CHINA);
            Date date = new Date(time);
            return sdf.format(date);
        }else{
            String pattern ="yy-MM-dd HH:mm:ss";
            SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.CHINA);
            Date date = new Date(time);
            return sdf.format(date);
        }
    }

    public static String getLastUpdateTime(long time) {
        // Whole days, hours, minutes and seconds, each of the full time elapsed since the update.
        long elapsed = System.currentTimeMillis()-time;
        long days = elapsed/DateUtils.DAY_IN_MILLIS;

        long hour = elapsed/DateUtils.HOUR_IN_MILLIS;
        long minute = elapsed/DateUtils.MINUTE_IN_MILLIS;
        long second = elapsed/DateUtils.SECOND_IN_MILLIS;
        // Under seven days, the largest non-zero unit wins: 90 minutes elapsed gives hour 1 and "1
        // 小时前". Seven days or more gives MM-dd. Under one second, or a future time whose elapsed
        // value is negative, leaves every unit at 0 or below and falls through to a yy-MM-dd date.
        if(days<7){
            if(days>0) return days+" 天前";
            if(hour>0)return hour+" 小时前";
            if(minute>0)return minute+" 分钟前";
            if(second>0)return second+" 秒前";
        }else {
            return getFormatDateNoYear(time);
        }
        return getFormatDate(time);
    }
    /**
     * True when begin is at least 300000 ms after end, e.g. begin = end + 300000. A negative
     * difference is always false, so the argument order matters.
     */
    public static boolean isFiveMinuteLater(long begin, long end){
        return (begin-end)>=FIVE_MINUET;
    }

}
