/*
 * Shares its name with java.lang.System, so code in this package must qualify that one.
 */
package com.cyratia.stock.master.entities;

public class System {
    public String pushEnable;
}
