/*
 * Holds one ranking entry: user id, name, avatar, identity, rate and update_time.
 */
package com.cyratia.stock.master.entities;

public class RankList {
    public int cid;
    public String headImg;
    public String identity;
    public double rate;
    public long uid;
    public String uname;
    public long update_time;
    public int urlid;
    public String v_code;
}
