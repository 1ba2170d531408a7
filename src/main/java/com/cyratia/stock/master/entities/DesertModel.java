/*
 * Holds one desert option: name, price, discount, moth_count and tid.
 */
package com.cyratia.stock.master.entities;

public class DesertModel {
    public long create_time;
    public int discount;
    public int is_recommend;
    public int moth_count;
    public String name;
    public double price;
    public long tid;
}
