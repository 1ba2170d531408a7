/*
 * A plain data holder: a code and three name fields as public values, plus sortLetters, which is
 * private and filled in later through its setter.
 */
package com.cyratia.stock.master.entities;

/**
 * A phone area code read from assets/phone_area.txt; sortLetters is the list section it shows under.
 */
public class Area {
    public String code;
    public String name_cn;
    public String name_en;
    public String name_py;
    private String sortLetters;

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
}
