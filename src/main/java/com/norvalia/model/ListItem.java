package com.norvalia.model;

/**
 * One id/name entry of the registration lists (patterns, groups, schemes).
 */
public class ListItem {
    private String id, name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** The name, as the spinner adapters show it. */
    @Override
    public String toString() {
        return getName();
    }
}
