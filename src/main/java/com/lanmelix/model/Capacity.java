/*
 * Engine capacity as a pair of strings, an id and a name.
 */
package com.lanmelix.model;

public class Capacity {

    String CapacityId, CapacityName;

    public Capacity(String capacityId, String capacityName) {
        CapacityId = capacityId;
        CapacityName = capacityName;
    }

    /**
     * Leaves the name null, so getCapacityName returns null until setCapacityName is called.
     */
    public Capacity(String capacityId) {
        CapacityId = capacityId;
    }

    public String getCapacityId() {
        return CapacityId;
    }

    public void setCapacityId(String capacityId) {
        CapacityId = capacityId;
    }

    public String getCapacityName() {
        return CapacityName;
    }

    public void setCapacityName(String capacityName) {
        CapacityName = capacityName;
    }
}
