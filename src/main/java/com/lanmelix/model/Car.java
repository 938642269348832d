/*
 * Car listing record held as a flat set of strings, one per data field. It also carries a boolean
 * flag and a brand name whose lowercase names differ from the rest. It is Serializable and has
 * only the default constructor, so every field starts as null or false until set.
 */
package com.lanmelix.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so adding or removing a field changes the computed id, and
 * instances serialized before the change no longer read back.
 */
public class Car implements Serializable {

    /**
     * If these fields are filled by a name-based converter such as Gson, each JSON key must match
     * a field name exactly, capitals included, and renaming a field leaves it null after parsing.
     * Numeric-looking values such as Price, Year, Mileage and CountRows stay strings, so callers
     * parse them themselves.
     */
    String AdId, CategoryId, AdName, Image, MakerId,
            MakerName, ImgMaker, ModelId, ModelName, OriginName,
            CapacityName, TransmissionName, Price, ExteriorColor,
            ExtraFeatures, Year, Mileage, CreationDate, ImgArray, GallerySmall, GalleryLarge, CountRows;
    /**
     * A primitive, so it reads false unless set; its getter is isNew() and its setter setNew(),
     * the pair a bean-style tool expects for a boolean.
     */
    boolean isNew;
    String brandName;

    public String getCountRows() {
        return CountRows;
    }

    public void setCountRows(String countRows) {
        CountRows = countRows;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setNew(boolean aNew) {
        isNew = aNew;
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

    /**
     * ImgArray and both galleries are single strings here, while CarDetails holds its galleries as
     * lists of strings.
     */
    public String getImgArray() {
        return ImgArray;
    }

    public void setImgArray(String imgArray) {
        ImgArray = imgArray;
    }

    public String getGallerySmall() {
        return GallerySmall;
    }

    public void setGallerySmall(String gallerySmall) {
        GallerySmall = gallerySmall;
    }

    public String getGalleryLarge() {
        return GalleryLarge;
    }

    public void setGalleryLarge(String galleryLarge) {
        GalleryLarge = galleryLarge;
    }
}
