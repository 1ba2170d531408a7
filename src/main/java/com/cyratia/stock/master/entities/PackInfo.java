/*
 * Holds package info: description, status, url and uversion from a response.
 */
package com.cyratia.stock.master.entities;

public class PackInfo {
    public String description;
    public int status;
    public String url;
    public String uversion;
}
