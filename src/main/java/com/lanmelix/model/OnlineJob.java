/*
 * A department, given by id and title, with its list of Job entries; the field and its accessors
 * keep the spelling DepartmentTilte.
 */
package com.lanmelix.model;

import java.util.ArrayList;

public class OnlineJob {
    String DepartmentId, DepartmentTilte;
    ArrayList<Job> Jobs;

    /**
     * Returns the held list itself, which stays null until set.
     */
    public ArrayList<Job> getJobs() {
        return Jobs;
    }

    public void setJobs(ArrayList<Job> jobs) {
        Jobs = jobs;
    }

    public String getDepartmentId() {
        return DepartmentId;
    }

    public void setDepartmentId(String departmentId) {
        DepartmentId = departmentId;
    }

    public String getDepartmentTilte() {
        return DepartmentTilte;
    }

    public void setDepartmentTilte(String departmentTilte) {
        DepartmentTilte = departmentTilte;
    }
}
