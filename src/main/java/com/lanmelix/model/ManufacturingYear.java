/*
 * Gson fills both fields by field name; callers must parse Year or Price before doing any
 * arithmetic with them.
 */
package com.lanmelix.model;

/**
 * A manufacturing year with the car's price in that year, both as Strings.
 */
public class ManufacturingYear {
    String Year, Price;

    public String getYear() {
        return Year;
    }

    public String getPrice() {
        return Price;
    }
}
