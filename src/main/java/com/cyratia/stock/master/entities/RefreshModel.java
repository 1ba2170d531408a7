/*
 * Holds one refresh update for a symbol: current price, chg, percent, rate and status codes.
 */
package com.cyratia.stock.master.entities;

public class RefreshModel {
    public float chg;
    public float current;
    public long mid;
    public long mrid;
    public float percent;
    public float rate;
    public int status;
    public int stock_type;
    public String symbol;
    public int tradestatus;
}
