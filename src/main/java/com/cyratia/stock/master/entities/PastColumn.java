/*
 * Pairs a did value with its Column, read as Attachment.outDayPloy.
 */
package com.cyratia.stock.master.entities;

public class PastColumn {
    public long did;
    public Column ployModel;
}
