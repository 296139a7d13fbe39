/*
 * Value record for one over-amount discount, with amounts and dates kept as strings. The
 * all-fields constructor takes id, satisfy, remark, endDate and reduce in that parameter order.
 */
package com.fenvonix.app.model;

/**
 * Over-amount discount: spending satisfy takes reduce off, until endDate.
 */
public class OverDiscountInfo {
    public int id;
    public String satisfy;
    public String remark;
    public String endDate;
    public String reduce;

    public OverDiscountInfo() {
    }

    public OverDiscountInfo(int id, String satisfy, String remark, String endDate, String reduce) {
        this.id = id;
        this.satisfy = satisfy;
        this.remark = remark;
        this.endDate = endDate;
        this.reduce = reduce;
    }
}
