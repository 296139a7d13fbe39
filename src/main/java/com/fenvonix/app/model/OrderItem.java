/*
 * Public-field record filled entry by entry from the order list JSON. Ints default to zero, so a
 * skipped taste stays 0. dstatus stays text, so adapters compare it with strings such as "1".
 */
package com.fenvonix.app.model;

/**
 * One ordered dish as the order lists return it; code is the order code, did the dish line id,
 * dstatus the dish state text ("0" new, "1" made, "2" delivered, "3" cancel requested,
 * "4" cancelled, "5" cancel refused).
 */
public class OrderItem {
    public int total;
    public int status;
    public int did;
    public int type;
    public int taste;
    public int otherFee;
    public String code;
    public String remark;
    public String dremark;
    public String createDate;
    public String amount;
    public String price;
    public String deskNo;
    public String name;
    public String money;
    public String dstatus;

    public OrderItem() {
    }
}
