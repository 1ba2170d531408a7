/*
 * Holds one position row: symbol, name, counts, average price, current price, profit and rate, and
 * create and update times.
 */
package com.cyratia.stock.master.entities;

public class PositionStock {
    public long createTime;
    public float current;
    public String name;
    public int operaCount;
    public float priceAvg;
    public long priceCount;
    public float profitCount;
    public float profitRate;
    public int status;
    public int stockCount;
    public String symbol;
    public long uid;
    public long updateTime;

}
