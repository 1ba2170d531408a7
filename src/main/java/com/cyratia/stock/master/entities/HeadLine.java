/*
 * Holds one headline article's fields, including audio and counts, as public members.
 */
package com.cyratia.stock.master.entities;

import com.cyratia.stock.master.utils.DataHelper;

public class HeadLine {
    public String audio;
    public long bad_count;
    public String content;
    public long create_time;
    public String desc;
    public long good_count;
    public String head_img;
    public long hid;
    public String image;
    public int isCollection;
    public long read_count;
    public String shareUrl;
    public String title;
    public long uid;
    public String uname;
    public int vote;

    /**
     * Formats create_time through DataHelper.getFormTime on each call; the field itself stays a
     * raw long.
     */
    public String getDate() {
        return DataHelper.getFormTime(create_time);
    }
}
