/*
 * Car maker as id, name and image strings.
 */
package com.lanmelix.model;

public class Marker {
    String MakerId, MakerName, Image;

    /**
     * This form leaves the name and image null.
     */
    public Marker(String makerId) {
        MakerId = makerId;
    }

    /**
     * This form leaves every field null for the setters to fill.
     */
    public Marker() {
    }

    public String getMakerId() {
        return MakerId;
    }

    public void setMakerId(String makerId) {
        MakerId = makerId;
    }

    public String getMakerName() {
        return MakerName;
    }

    public void setMakerName(String makerName) {
        MakerName = makerName;
    }

    public String getImage() {
        return Image;
    }

    public void setImage(String image) {
        Image = image;
    }
}
