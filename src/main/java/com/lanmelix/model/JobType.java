/*
 * Two Strings that Gson fills by field name, exposed read-only.
 */
package com.lanmelix.model;

/**
 * A job type that installment programs are offered for.
 */
public class JobType {
    String Id, Job;

    public String getId() {
        return Id;
    }

    public String getJob() {
        return Job;
    }
}
