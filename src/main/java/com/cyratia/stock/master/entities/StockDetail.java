/*
 * Holds a stock's quote details and is Serializable, so it can be written into Java serialization
 * streams.
 */
package com.cyratia.stock.master.entities;

import java.io.Serializable;

public class StockDetail implements Serializable {
    /**
     * Fixed so serialized instances stay readable across builds while the field set remains
     * compatible; changing it breaks reading older data.
     */
    private static final long serialVersionUID = -8652018914586778812L;
    public long adviseBuyCount;
    public long amount;
    /**
     * buy1 to buy5 and sell1 to sell5 are float prices; the matching buyVolume and sellVolume
     * numbers are ints.
     */
    public float buy1;
    public float buy2;
    public float buy3;
    public float buy4;
    public float buy5;
    public int buyVolume1;
    public int buyVolume2;
    public int buyVolume3;
    public int buyVolume4;
    public int buyVolume5;
    public float chg;
    public float close;
    public long commentCount;
    public float current;
    public int dividend_rate;
    public String float_market_capital;
    public float high;
    public int isFollow;
    public float low;
    public String market_capital;
    public String name;
    public float open;
    public float pb;
    public float pe_ttm;
    public float percent;
    public float sell1;
    public float sell2;
    public float sell3;
    public float sell4;
    public float sell5;
    public int sellVolume1;
    public int sellVolume2;
    public int sellVolume3;
    public int sellVolume4;
    public int sellVolume5;
    public int stock_type;
    public String symbol;
    public float turnover_rate;
    public long volume;


}
