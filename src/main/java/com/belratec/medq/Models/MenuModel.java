package com.belratec.medq.Models;

/**
 * One tile of the home grid: its id ("1".."20", switched on when tapped), its label and the name
 * of its drawable.
 */
public class MenuModel {

    private String menuID;
    private String menu;
    private String thumbnail;

    public String getMenuID() {
        return menuID;
    }

    public void setMenuID(String menuID) {
        this.menuID = menuID;
    }

    public String getMenu() {
        return menu;
    }

    public void setMenu(String menu) {
        this.menu = menu;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }
}
