/*
 * Shared string constants: the web API root, a project number, paired new and old keys for
 * comparison and favourite entries, and a position key.
 */
package com.lanmelix.helper;

public class Constants {

    public static final String BASE_URL = "http://webapi.carsales.example/";
    public static final String GOOGLE_PROJECT_NUMBER = "YOUR_GOOGLE_PROJECT_NUMBER";
    public static final String COMPARISON_NEW = "Comparison_new";
    public static final String COMPARISON_OLD = "Comparison_old";
    public static final String OLD_FAV = "old_favourite";
    public static final String NEW_FAV = "new_favourite";
    public static final String POSITION = "position";

}
