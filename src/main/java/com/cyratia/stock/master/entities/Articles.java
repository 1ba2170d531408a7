/*
 * Holds one list entry of article data as public fields.
 */
package com.cyratia.stock.master.entities;

public class Articles {
    public long aid;
    public String articleTitle;
    public long articleUpdateTime;
    public long create_time;
    public int good_count;
    public String head_img;
    public long hid;
    public String image;
    public long pid;
    public String title;
    public long uid;
    public String uname;
    public String updateCount;

    /**
     * Treats any nonzero hid as a headline entry; a zero hid, the Java default for an unset long,
     * gives false.
     */
    public boolean isHeadLine() {
        return this.hid != 0;
    }
}
