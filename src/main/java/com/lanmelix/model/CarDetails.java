/*
 * Full record of one car ad, holding the same string fields as a listing plus a capacity id,
 * rating values and a URL. Its small and large galleries are kept as lists of strings. It is
 * Serializable, and Cloneable through Object's field-by-field copy.
 */
package com.lanmelix.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Without a declared serialVersionUID, any change to the field set changes the computed id, and
 * copies serialized before the change fail to read back.
 */
public class CarDetails implements Serializable, Cloneable {

    /**
     * If these fields are read by a name-based converter, capitalised names must match the data
     * keys exactly; CapacityId exists here but not on Car.
     */
    String AdId, CategoryId, AdName, Image, MakerId,
            MakerName, ImgMaker, ModelId, ModelName, OriginName,
            CapacityName, TransmissionName, Price, ExteriorColor,
            ExtraFeatures, Year, Mileage, CreationDate,CapacityId;
    /**
     * Lists here, unlike the strings on Car; either may be null when never set, so check before
     * iterating.
     */
    ArrayList<String> gallerySmall, galleryLarge;
    /**
     * The rating values are strings, so RatedAvg must be parsed before any arithmetic.
     */
    String RatedAvg, Rated, URL;

    public String getCapacityId() {
        return CapacityId;
    }

    public void setCapacityId(String capacityId) {
        CapacityId = capacityId;
    }

    public String getRatedAvg() {
        return RatedAvg;
    }

    public void setRatedAvg(String ratedAvg) {
        RatedAvg = ratedAvg;
    }

    public String getRated() {
        return Rated;
    }

    public void setRated(String rated) {
        Rated = rated;
    }

    /**
     * Returns the held list, not a copy, so changing it changes this record and any clone made
     * from it.
     */
    public ArrayList<String> getGallerySmall() {
        return gallerySmall;
    }

    /**
     * Stores the caller's list itself, so later changes the caller makes show up here.
     */
    public void setGallerySmall(ArrayList<String> gallerySmall) {
        this.gallerySmall = gallerySmall;
    }

    public ArrayList<String> getGalleryLarge() {
        return galleryLarge;
    }

    public void setGalleryLarge(ArrayList<String> galleryLarge) {
        this.galleryLarge = galleryLarge;
    }

    public String getAdId() {
        return AdId;
    }

    public void setAdId(String adId) {
        AdId = adId;
    }

    public String getCategoryId() {
        return CategoryId;
    }

    public void setCategoryId(String categoryId) {
        CategoryId = categoryId;
    }

    public String getAdName() {
        return AdName;
    }

    public void setAdName(String adName) {
        AdName = adName;
    }

    public String getImage() {
        return Image;
    }

    public void setImage(String image) {
        Image = image;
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

    public String getImgMaker() {
        return ImgMaker;
    }

    public void setImgMaker(String imgMaker) {
        ImgMaker = imgMaker;
    }

    public String getModelId() {
        return ModelId;
    }

    public void setModelId(String modelId) {
        ModelId = modelId;
    }

    public String getModelName() {
        return ModelName;
    }

    public void setModelName(String modelName) {
        ModelName = modelName;
    }

    public String getOriginName() {
        return OriginName;
    }

    public void setOriginName(String originName) {
        OriginName = originName;
    }

    public String getCapacityName() {
        return CapacityName;
    }

    public void setCapacityName(String capacityName) {
        CapacityName = capacityName;
    }

    public String getTransmissionName() {
        return TransmissionName;
    }

    public void setTransmissionName(String transmissionName) {
        TransmissionName = transmissionName;
    }

    public String getPrice() {
        return Price;
    }

    public void setPrice(String price) {
        Price = price;
    }

    public String getExteriorColor() {
        return ExteriorColor;
    }

    public void setExteriorColor(String exteriorColor) {
        ExteriorColor = exteriorColor;
    }

    public String getExtraFeatures() {
        return ExtraFeatures;
    }

    public void setExtraFeatures(String extraFeatures) {
        ExtraFeatures = extraFeatures;
    }

    public String getYear() {
        return Year;
    }

    public void setYear(String year) {
        Year = year;
    }

    public String getMileage() {
        return Mileage;
    }

    public void setMileage(String mileage) {
        Mileage = mileage;
    }

    public String getCreationDate() {
        return CreationDate;
    }

    public void setCreationDate(String creationDate) {
        CreationDate = creationDate;
    }

    public String getURL() {
        return URL;
    }

    public void setURL(String URL) {
        this.URL = URL;
    }

    /**
     * super.clone copies field by field, so the clone and the original share the same two gallery
     * lists. Adding to a list on one therefore shows on the other, while the immutable strings
     * need no copying.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
