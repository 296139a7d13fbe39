/*
 * Public-field order record with id, order number, desk number, amount and remark; confirmed
 * starts false, and neither constructor sets it, so callers change it themselves.
 */
package com.fenvonix.app.model;

public class Order {
    public boolean confirmed = false;
    public int orderId;
    public String orderNo;
    public int deskNo;
    public double money;
    public String remark;

    public Order() {
    }

    public Order(int orderId, String orderNo, int deskNo, double money, String remark) {
        this.orderId = orderId;
        this.orderNo = orderNo;
        this.deskNo = deskNo;
        this.money = money;
        this.remark = remark;
    }
}
