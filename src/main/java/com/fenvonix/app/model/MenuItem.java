/*
 * Plain public-field holder for one dish. The no-argument constructor leaves ints at zero and
 * strings null for a parser to fill.
 */
package com.fenvonix.app.model;

/**
 * One dish of the menu; discount and price stay text as the server sends them.
 */
public class MenuItem {
    public int id;
    public int recommend;
    public int flag;
    public int typeId;
    public int tasteId;
    public String name;
    public String discount;
    public String price;
    public String imageUrl;
    public String amount;
    public String remark;

    public MenuItem() {
    }
}
