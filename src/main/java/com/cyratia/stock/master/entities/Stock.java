/*
 * Holds one list row as public fields with no logic: current and percent are floats, stock_type
 * and isFollow are ints.
 */
package com.cyratia.stock.master.entities;

/**
 * A stock in a list (watchlist, rankings, sectors, search); isFollow is 1 when it is in the
 * watchlist.
 */
public class Stock {
    public String symbol;
    public String name;
    public float current;
    public float percent;
    public int stock_type;
    public int isFollow;
}
