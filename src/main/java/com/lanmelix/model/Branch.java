/*
 * Gson reads the fields and the object is passed around whole. Each getter returns null when its
 * key is absent, and getTelsArray hands out the list itself.
 */
package com.lanmelix.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Name holds "name-place", Statistics holds "lat,lng", and each TelsArray entry may join several
 * numbers with "-". Serializable so it travels in a Bundle.
 */
public class Branch implements Serializable {
    String Name, Image, Address, Statistics;
    ArrayList<String> TelsArray;

    public String getName() {
        return Name;
    }

    public String getImage() {
        return Image;
    }

    public String getAddress() {
        return Address;
    }

    public String getStatistics() {
        return Statistics;
    }

    public ArrayList<String> getTelsArray() {
        return TelsArray;
    }
}
