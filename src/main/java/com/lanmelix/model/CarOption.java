/*
 * One option location, an id and a name, with the options that belong to it as a list of Option.
 */
package com.lanmelix.model;

import java.util.ArrayList;

public class CarOption {
    String OptionLocationId, OptionLocationName;
    ArrayList<Option> LocationOptions;

    /**
     * Returns the held list itself, which is null if never set; callers that change it change this
     * record.
     */
    public ArrayList<Option> getLocationOptions() {
        return LocationOptions;
    }

    public void setLocationOptions(ArrayList<Option> locationOptions) {
        LocationOptions = locationOptions;
    }

    public String getOptionLocationId() {
        return OptionLocationId;
    }

    public void setOptionLocationId(String optionLocationId) {
        OptionLocationId = optionLocationId;
    }

    public String getOptionLocationName() {
        return OptionLocationName;
    }

    public void setOptionLocationName(String optionLocationName) {
        OptionLocationName = optionLocationName;
    }
}
