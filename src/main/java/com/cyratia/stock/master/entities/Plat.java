/*
 * Holds one plat entry; @SerializedName lets Gson fill camelCase fields from snake_case JSON keys
 * such as stock_current.
 */
package com.cyratia.stock.master.entities;

import com.google.gson.annotations.SerializedName;

public class Plat {
    public String code;
    public String name;
    public float percent;
    @SerializedName("stock_current")
    public float stockCurrent;
    @SerializedName("stock_name")
    public String stockName;
    @SerializedName("stock_percent")
    public float stockPercent;
}
