package com.daltedor.huosuda_server.model;

/**
 * A line that can be insured: its name, number (the track id), price and whether it is ticked.
 */
public class HighSecurityModel {
    private String lineName;
    /**
     * The track id, held as text.
     */
    private String lineNum;
    private double price;
    /**
     * The tick lives on the model; unlike DepositProject, its getter is named ischeck().
     */
    private boolean ischeck;

    public String getLineName() {
        return lineName;
    }

    public void setLineName(String lineName) {
        this.lineName = lineName;
    }

    public String getLineNum() {
        return lineNum;
    }

    public void setLineNum(String lineNum) {
        this.lineNum = lineNum;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public boolean ischeck() {
        return ischeck;
    }

    public void setIscheck(boolean ischeck) {
        this.ischeck = ischeck;
    }
}
