/*
 * Holds one menu title, reachable both through the public field and its accessors.
 */
package com.lanmelix.model;

public class MenuItem {

    public String menuTitle;

    public MenuItem(String menuTitle){
        this.menuTitle = menuTitle;
    }

    public String getMenuTitle() {
        return menuTitle;
    }

    public void setMenuTitle(String menuTitle) {
        this.menuTitle = menuTitle;
    }
}
