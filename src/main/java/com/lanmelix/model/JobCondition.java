/*
 * Conditions of one job-type program: ids, a title, a down payment, and lists of required papers,
 * benefits and year options.
 */
package com.lanmelix.model;

import java.util.ArrayList;

public class JobCondition {
    /**
     * All three lists are stored and returned as the same references and stay null when never set,
     * so callers check before iterating.
     */
    ArrayList<String> RequiredPapers, Benefits;
    /**
     * Downpayment is a string, so parse it before any arithmetic.
     */
    String Id, JobTypeId, ProgramTitle, Downpayment;
    /**
     * NumberOfYears holds its entries as strings, not numbers.
     */
    ArrayList<String> NumberOfYears;

    public String getDownpayment() {
        return Downpayment;
    }

    public void setDownpayment(String downpayment) {
        Downpayment = downpayment;
    }

    public ArrayList<String> getRequiredPapers() {
        return RequiredPapers;
    }

    public void setRequiredPapers(ArrayList<String> requiredPapers) {
        RequiredPapers = requiredPapers;
    }

    public ArrayList<String> getBenefits() {
        return Benefits;
    }

    public void setBenefits(ArrayList<String> benefits) {
        Benefits = benefits;
    }

    public ArrayList<String> getNumberOfYears() {
        return NumberOfYears;
    }

    public void setNumberOfYears(ArrayList<String> numberOfYears) {
        NumberOfYears = numberOfYears;
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getJobTypeId() {
        return JobTypeId;
    }

    public void setJobTypeId(String jobTypeId) {
        JobTypeId = jobTypeId;
    }

    public String getProgramTitle() {
        return ProgramTitle;
    }

    public void setProgramTitle(String programTitle) {
        ProgramTitle = programTitle;
    }
}
