/*
 * Groups a records list with create_time and a record_total count.
 */
package com.cyratia.stock.master.entities;

import java.util.List;

public class Records {
    public long create_time;
    public int record_total;
    public List<Record> records;
}
