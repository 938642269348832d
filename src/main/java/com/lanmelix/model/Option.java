/*
 * Gson fills the fields by field name; getOptionValues returns the list itself, or null when the
 * key is absent.
 */
package com.lanmelix.model;

import java.util.ArrayList;

/**
 * An option of an ad with its values; only the first value is shown.
 */
public class Option {
    String OptionName;
    ArrayList<String> OptionValues;

    public String getOptionName() {
        return OptionName;
    }

    public ArrayList<String> getOptionValues() {
        return OptionValues;
    }
}
