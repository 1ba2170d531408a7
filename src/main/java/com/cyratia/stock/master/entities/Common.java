/*
 * Wraps a response: status, message, debug text and an Attachment payload.
 */
package com.cyratia.stock.master.entities;

public class Common {
    public Attachment attachment;
    public String debug;
    public String message;
    public int status;

    /**
     * Only status 200 is valid; 1000 is the separate isNeedOut case, and both checks are false for
     * any other code.
     */
    public boolean isValid() {
        return this.status == 200;
    }

    public boolean isNeedOut() {
        return this.status == 1000;
    }

    @Override
    public String toString() {
        return "Common{" +
                "message='" + message + '\'' +
                ", debug='" + debug + '\'' +
                ", status=" + status +
                ", attachment=" + attachment +
                '}';
    }
}
