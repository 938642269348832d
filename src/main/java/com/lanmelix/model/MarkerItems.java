/*
 * Gson fills the fields, reading the nested ad objects in AdsArray as CarMakerItem instances; the
 * getter returns that list itself.
 */
package com.lanmelix.model;

import java.util.ArrayList;

/**
 * One model of a maker with the ads listed under it.
 */
public class MarkerItems {
    String ModelName, Image;
    ArrayList<CarMakerItem> AdsArray;

    public String getModelName() {
        return ModelName;
    }

    public String getImage() {
        return Image;
    }

    public ArrayList<CarMakerItem> getAdsArray() {
        return AdsArray;
    }
}
