/*
 * Holds one pay type option; same fields as DesertModel, listed in Attachment.types.
 */
package com.cyratia.stock.master.entities;

public class PayType {
    public long create_time;
    public int discount;
    public int is_recommend;
    public int moth_count;
    public String name;
    public double price;
    public long tid;
}
