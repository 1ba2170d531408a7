/*
 * Holds one column record as public fields, with helpers that read isDesert as a status code.
 */
package com.cyratia.stock.master.entities;

public class Column {
    public String articleTitle;
    public long articleUpdateTime;
    public long create_time;
    public String crowd;
    public String desc;
    public long desertCount;
    public String head_img;
    public String image;
    public String introduce;
    public int isDesert;
    public int isFallow;
    public long pid;
    public double price;
    public long tid;
    public String title;
    public long uid;
    public String uname;
    public String updateCount;

    /**
     * isDesert of 1 means subscribed; 2 is reported by isInValid; any other value, such as the
     * default 0, makes both helpers false.
     */
    public boolean isSubscribe(){
        return isDesert == 1;
    }

    public boolean isInValid(){
        return isDesert == 2;
    }

    /**
     * Lists every field; numbers print raw and strings are wrapped in quotes, so a null string
     * prints as 'null' inside the quotes.
     */
    @Override
    public String toString() {
        return "Column{" +
                "create_time=" + create_time +
                ", updateCount='" + updateCount + '\'' +
                ", desc='" + desc + '\'' +
                ", image='" + image + '\'' +
                ", introduce='" + introduce + '\'' +
                ", isDesert=" + isDesert +
                ", pid=" + pid +
                ", tid=" + tid +
                ", title='" + title + '\'' +
                ", uid=" + uid +
                ", uname='" + uname + '\'' +
                ", articleUpdateTime=" + articleUpdateTime +
                ", articleTitle='" + articleTitle + '\'' +
                ", desertCount=" + desertCount +
                ", crowd='" + crowd + '\'' +
                ", head_img='" + head_img + '\'' +
                ", price=" + price +
                ", isFallow=" + isFallow +
                '}';
    }
}
