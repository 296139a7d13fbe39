/*
 * Mutable record of one ordered dish: id, name, price, quantity, remark.
 */
package com.fenvonix.app.model;

public class DishItem {
    public int dishId;
    public String dishName;
    public double price;
    public int quantity;
    public String remark;
}
