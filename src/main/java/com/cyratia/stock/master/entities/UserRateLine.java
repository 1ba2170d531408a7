/*
 * Holds one point of a user rate line: date, price, rate and symbol.
 */
package com.cyratia.stock.master.entities;

public class UserRateLine {
    public long date;
    public float price;
    public float rate;
    public String symbol;
}
