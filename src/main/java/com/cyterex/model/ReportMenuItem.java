package com.cyterex.model;

/**
 * One entry of the reports menu: an icon resource id, a title and the name of its drawable.
 */
public class ReportMenuItem {
    private int icon;
    private String title;
    private String iconName;

    public ReportMenuItem(int icon, String title) {
        this.icon = icon;
        this.title = title;
    }

    public int getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIconName() {
        return iconName;
    }

    public void setIconName(String iconName) {
        this.iconName = iconName;
    }
}
