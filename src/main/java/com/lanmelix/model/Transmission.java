/*
 * Transmission type as a string id and name; with only the default constructor, both stay null
 * until set.
 */
package com.lanmelix.model;

public class Transmission {
    String TransmissionId, TransmissionName;

    public String getTransmissionId() {
        return TransmissionId;
    }

    public void setTransmissionId(String transmissionId) {
        TransmissionId = transmissionId;
    }

    public String getTransmissionName() {
        return TransmissionName;
    }

    public void setTransmissionName(String transmissionName) {
        TransmissionName = transmissionName;
    }
}
