/*
 * Gson fills the three Strings by field name; the getters expose them read-only and return null
 * for keys the reply lacks.
 */
package com.lanmelix.model;

import java.io.Serializable;

/**
 * A vacant job. Serializable so it travels in a Bundle.
 */
public class Job implements Serializable {
    String JobTitle, Description, ApplayURL;

    public String getJobTitle() {
        return JobTitle;
    }

    public String getDescription() {
        return Description;
    }

    public String getApplayURL() {
        return ApplayURL;
    }
}
