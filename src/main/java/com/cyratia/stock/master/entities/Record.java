/*
 * Holds one record with prices, counts, profit figures and status as public fields.
 */
package com.cyratia.stock.master.entities;

public class Record {
    public int type;
    public double chg;
    public long createTime;
    public double current;
    public double money;
    public long mid;
    /**
     * Typed Object, so Gson keeps whatever JSON value arrives; a number, for instance, becomes a
     * Double.
     */
    public Object mtid;
    public String name;
    public double postion;
    public double price;
    public double priceAvg;
    public double priceCount;
    public double profitCount;
    public double profitRate;
    public int status;
    public double stockCount;
    public long stockSum;
    public String symbol;
    public long uid;

    /**
     * Prints every field on one line; mtid shows through its own toString, or as null when unset.
     */
    public String toString() {
        return "Record{mtid=" + this.mtid + ", mid=" + this.mid + ", uid=" + this.uid + ", symbol='" + this.symbol + '\'' + ", name='" + this.name + '\'' + ", money=" + this.money + ", stockCount=" + this.stockCount + ", status=" + this.status + ", current=" + this.current + ", priceAvg=" + this.priceAvg + ", postion=" + this.postion + ", priceCount=" + this.priceCount + ", chg=" + this.chg + ", stockSum=" + this.stockSum + ", profitCount=" + this.profitCount + ", profitRate=" + this.profitRate + ", createTime=" + this.createTime + ", type=" + this.type + ", price=" + this.price + '}';
    }
}
