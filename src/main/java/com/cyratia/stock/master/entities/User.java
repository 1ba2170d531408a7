/*
 * Holds one user profile with follow and author checks over its integer flags.
 */
package com.cyratia.stock.master.entities;

public class User {

    public int alphamoney;
    public int auth;
    public long cid;
    public String create_time;
    public String desc;
    public int fallowcount;
    public int fanscount;
    public float foundmoney;
    public int gender;
    public String headImg;
    public String identity;
    public int isFallow;
    public String phone;
    public int ptype;
    public String shareUrl;
    public String sign;
    public String status;
    public String type;
    public long uid;
    public String uname;
    public String update_time;
    public String vInfo;
    public int v_code;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * Only isFallow equal to 1 counts as followed.
     */
    public boolean isFollow(){
        return isFallow == 1;
    }

    /**
     * Only ptype equal to 1 marks an author; UserResult uses its type field instead.
     */
    public boolean isAuthor(){
        return ptype == 1;
    }

    /**
     * Sets foundmoney, the field behind the name fund money.
     */
    public void setFundMoney(float money) {
        this.foundmoney = money;
    }


}
