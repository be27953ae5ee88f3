/*
 * Mutable state for one row of a checkable list. The setters fill it from server data, and ischeck
 * changes as the user ticks the row. Until they are set, ischeck is false and projectMoney is 0.0.
 */
package com.daltedor.huosuda_server.model;

/**
 * A row of the withdrawable list: its id, name, amount and whether it is ticked.
 */
public class DepositProject {
    private String id;
    private String projectName;
    /**
     * Stored as a double, so sums of amounts can show binary rounding: 0.1 + 0.2 gives
     * 0.30000000000000004.
     */
    private double projectMoney;
    private boolean ischeck;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public double getProjectMoney() {
        return projectMoney;
    }

    public void setProjectMoney(double projectMoney) {
        this.projectMoney = projectMoney;
    }

    public boolean isIscheck() {
        return ischeck;
    }

    public void setIscheck(boolean ischeck) {
        this.ischeck = ischeck;
    }
}
