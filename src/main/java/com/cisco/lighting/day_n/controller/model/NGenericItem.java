package com.cisco.lighting.day_n.controller.model;

/**
 * An id and a display name, shown in spinners: toString gives the name.
 */
public class NGenericItem {
    private String id;
    private String name;

    public NGenericItem(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    @Override
    public String toString() {
        return name;
    }
}
