/*
 * Gson fills the three Strings by field name; any key missing from the reply makes its getter
 * return null.
 */
package com.lanmelix.model;

/**
 * One ad listed under a model of a maker. AdPrice is a String.
 */
public class CarMakerItem {
    String AdId, AdName, AdPrice;

    public String getAdId() {
        return AdId;
    }

    public String getAdName() {
        return AdName;
    }

    public String getAdPrice() {
        return AdPrice;
    }
}
