/*
 * Holds one user message and classifies it by its type code against four fixed values.
 */
package com.cyratia.stock.master.entities;

public class UserMessage {
    private static final int MSG_COLUMN_TYPE = 8;
    private static final int MSG_OFFFICLE_TYPE = 5;
    private static final int MSG_SUBS_TYPE = 7;
    private static final int MSG_SYS_TYPE = 6;
    public String content;
    /**
     * id is set by neither constructor, so messages built here keep 0.
     */
    public int id;
    public long createtime;
    public String extend;
    public int is_read;
    public int type;


    /**
     * Full constructor; read is stored as is_read, where only 1 counts as read.
     */
    public UserMessage(String title, long time, String extend, int read, int type) {
        this.content = title;
        this.createtime = time;
        this.extend = extend;
        this.is_read = read;
        this.type = type;
    }

    /**
     * Leaves createtime 0, extend null and is_read 0, so isRead returns false.
     */
    public UserMessage(String title, int type) {
        this.content = title;
        this.type = type;
    }


    public boolean isOfficelMsg() {
        return this.type == MSG_OFFFICLE_TYPE;
    }

    public boolean isRead() {
        return this.is_read == 1;
    }

    /**
     * Type 6 or 5 counts as system, so an official message (5) also passes isSysMsg.
     */
    public boolean isSysMsg() {
        return this.type == MSG_SYS_TYPE || this.type == MSG_OFFFICLE_TYPE;
    }

    public boolean isSubsMsg() {
        return this.type == MSG_SUBS_TYPE;
    }

    public boolean isColumnType(){
        return this.type == MSG_COLUMN_TYPE;
    }

    @Override
    public String toString() {
        return "UserMessage{" +
                "content='" + content + '\'' +
                ", id=" + id +
                ", createtime=" + createtime +
                ", extend='" + extend + '\'' +
                ", is_read=" + is_read +
                ", type=" + type +
                '}';
    }
}
