/*
 * Holds one news item; Gson maps JSON create_time, kept as a string, into createTime.
 */
package com.cyratia.stock.master.entities;

import com.google.gson.annotations.SerializedName;

public class StockNew {
    @SerializedName("create_time")
    public String createTime;
    public String title;
    public String url;
}
