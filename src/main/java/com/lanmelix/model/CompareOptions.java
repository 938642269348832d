/*
 * Gson fills all four Strings by field name; AdId is what tells apart two entries that share an
 * OptionId.
 */
package com.lanmelix.model;

/**
 * One option of one ad. An option both compared ads have comes as two entries with the same
 * OptionId.
 */
public class CompareOptions {
    String OptionId, OptionName, Value, AdId;

    public String getOptionId() {
        return OptionId;
    }

    public String getOptionName() {
        return OptionName;
    }

    public String getValue() {
        return Value;
    }

    public String getAdId() {
        return AdId;
    }
}
