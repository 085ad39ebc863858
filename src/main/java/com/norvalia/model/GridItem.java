package com.norvalia.model;

/**
 * One tile of the home grids: its title and its drawable resource id.
 */
public class GridItem {
    private String title;
    private int icon;

    public GridItem(String title, int icon) {
        this.title = title;
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public int getIcon() {
        return icon;
    }
}
