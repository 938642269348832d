/*
 * Gson fills both fields through reflection, and the code only reads them; a missing key makes its
 * getter return null.
 */
package com.lanmelix.model;

/**
 * One titled section of the about text. The field names double as JSON keys.
 */
public class About {
    String Title, Txt;

    public String getTitle() {
        return Title;
    }

    public String getTxt() {
        return Txt;
    }
}
