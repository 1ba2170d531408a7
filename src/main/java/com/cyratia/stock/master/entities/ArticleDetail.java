/*
 * Holds one article's fields as public members, including counts, flags, author and ploy details,
 * with no logic of its own; it appears as Attachment.article and in Attachment.frees.
 */
package com.cyratia.stock.master.entities;

public class ArticleDetail {
    public long aid;
    public long bad_count;
    public String content;
    public long create_time;
    public String desc;
    public String digest;
    public long good_count;
    public String head_img;
    public String image;
    public int isCollection;
    public int isDesert;
    public int isFallow;
    public long lid;
    public long pid;
    public long ploy_desertCount;
    public String ploy_title;
    public String ploy_update_rate;
    public long read_count;
    public String shareUrl;
    public long tid;
    public String title;
    public long uid;
    public String uname;
    public int vote;
}
