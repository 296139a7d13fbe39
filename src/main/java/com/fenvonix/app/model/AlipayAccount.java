/*
 * Plain holder for a bank code, bank name, account name and phone.
 */
package com.fenvonix.app.model;

public class AlipayAccount {
    public String bankCode;
    public String bankName;
    public String accountName;
    public String accountPhone;
}
