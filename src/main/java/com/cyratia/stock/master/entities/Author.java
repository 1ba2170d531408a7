/*
 * Holds one author's cover, title, name, id and desert_count as plain fields.
 */
package com.cyratia.stock.master.entities;

public class Author {

    public String cover;
    public String desert_count;
    public String title;
    public long uid;
    public String uname;
}
