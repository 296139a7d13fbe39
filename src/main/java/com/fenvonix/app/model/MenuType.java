/*
 * Id and display-name pair for a menu type; the empty constructor leaves id 0 and name null.
 */
package com.fenvonix.app.model;

public class MenuType {
    public int menuTypeId;
    public String menuTypeName;

    public MenuType() {
    }

    public MenuType(int menuTypeId, String menuTypeName) {
        this.menuTypeId = menuTypeId;
        this.menuTypeName = menuTypeName;
    }
}
