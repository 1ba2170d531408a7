/*
 * Holds one comment and builds new ones stamped with the current user's name, id and avatar from
 * UserSession plus the current time in epoch milliseconds.
 */
package com.cyratia.stock.master.entities;

import com.cyratia.stock.master.UserSession;

public class Comment {
    public long aid;
    public String content;
    public long create_time;
    public String head_img;
    public String to_head_img;
    public String to_uname;
    public int status;
    public int touid;
    public int type;
    public long uid;
    public String uname;


    /**
     * Reads getCurrentUser three times, so a current user must be set; a null user makes this
     * throw NullPointerException.
     */
    public Comment(String content) {
        this.uname = UserSession.getInstance().getCurrentUser().uname;
        this.uid = UserSession.getInstance().getCurrentUser().uid;
        this.head_img = UserSession.getInstance().getCurrentUser().headImg;
        this.content = content;
        // Qualified as java.lang.System because this package declares its own System class, which
        // would otherwise be picked.
        this.create_time = java.lang.System.currentTimeMillis();
    }

    /**
     * Sets to_uname only; to_head_img, touid, aid and type stay at their defaults (null or zero)
     * for the caller to fill.
     */
    public Comment(String to_uname, String content) {
        this.uname = UserSession.getInstance().getCurrentUser().uname;
        this.uid = UserSession.getInstance().getCurrentUser().uid;
        this.head_img = UserSession.getInstance().getCurrentUser().headImg;
        this.to_uname = to_uname;
        this.create_time = java.lang.System.currentTimeMillis();
        this.content = content;
    }

    public String toString() {
        return "Comment{" +
                "to_head_img='" + this.to_head_img + '\'' +
                ", to_uname='" + this.to_uname + '\'' +
                ", aid=" + this.aid +
                ", content='" + this.content + '\'' +
                ", create_time=" + this.create_time +
                ", head_img='" + this.head_img + '\'' +
                ", status=" + this.status +
                ", touid=" + this.touid +
                ", type=" + this.type +
                ", uid=" + this.uid +
                ", uname='" + this.uname + '\'' +
                '}';
    }
}
