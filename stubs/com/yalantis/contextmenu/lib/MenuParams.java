/* Stand-in for the side-menu library com.yalantis.contextmenu (not served): what the menu shows. */
package com.yalantis.contextmenu.lib;

import java.util.List;

public class MenuParams {
    int actionBarSize;
    List<MenuObject> menuObjects;
    boolean closableOutside;

    public void setActionBarSize(int actionBarSize) {
        this.actionBarSize = actionBarSize;
    }

    public void setMenuObjects(List<MenuObject> menuObjects) {
        this.menuObjects = menuObjects;
    }

    public void setClosableOutside(boolean closableOutside) {
        this.closableOutside = closableOutside;
    }
}
