/*
 * Holds one user entry from a user list; here cid is a String.
 */
package com.cyratia.stock.master.entities;

public class UserResult {
    public String cid;
    public String desc;
    public String headImg;
    public String identity;
    public int isFallow;
    public int type;
    public long uid;
    public String uname;
    public int v_code;

    public void setIsFallow(int fallow){
        this.isFallow = fallow;
    }

    /**
     * Type 1 marks an author, matching User.isAuthor's use of ptype.
     */
    public boolean isAuthor() {
        return this.type == 1;
    }
}
