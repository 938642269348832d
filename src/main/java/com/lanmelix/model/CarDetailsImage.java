/*
 * The selected flag starts false and is the only mutable state; ImagesCareDetailsAdaptor reads it
 * to frame a row and to find the previous pick.
 */
package com.lanmelix.model;

/**
 * A gallery thumbnail address and whether it is the one shown large.
 */
public class CarDetailsImage {
    String url;
    boolean isSelected;

    public CarDetailsImage(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
