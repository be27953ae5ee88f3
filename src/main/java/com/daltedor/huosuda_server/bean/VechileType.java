/*
 * Holds the attributes of one vehicle category as a plain mutable bean, with a private field and a
 * getter and setter pair for each attribute and no validation. Every attribute, including the
 * yes/no flags, length and tonnage, is stored as a String.
 */
package com.daltedor.huosuda_server.bean;

public class VechileType {
    private String name; //车辆类型名称

    /**
     * The flag fields (isElectric, isTailBoard, isCertificate, isCold) are Strings, so they can be
     * null or any text and never default to false.
     */
    private String isElectric; //是否电车

    /**
     * Length and tonnage are kept as text. Nothing here parses them, so comparing or sorting them
     * numerically needs a conversion elsewhere.
     */
    private String length; //车长

    private String isTailBoard; //高低板

    private String isCertificate; //是否危爆品资质

    private String isCold; //冷链车

    private String vehicleClass; //车类型(平板车/货车/冷链车/危险品)

    private String tonnage; //吨位

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIsElectric() {
        return isElectric;
    }

    public void setIsElectric(String isElectric) {
        this.isElectric = isElectric;
    }

    public String getLength() {
        return length;
    }

    public void setLength(String length) {
        this.length = length;
    }

    public String getIsTailBoard() {
        return isTailBoard;
    }

    public void setIsTailBoard(String isTailBoard) {
        this.isTailBoard = isTailBoard;
    }

    public String getIsCertificate() {
        return isCertificate;
    }

    public void setIsCertificate(String isCertificate) {
        this.isCertificate = isCertificate;
    }

    public String getIsCold() {
        return isCold;
    }

    public void setIsCold(String isCold) {
        this.isCold = isCold;
    }

    public String getVehicleClass() {
        return vehicleClass;
    }

    public void setVehicleClass(String vehicleClass) {
        this.vehicleClass = vehicleClass;
    }

    public String getTonnage() {
        return tonnage;
    }

    public void setTonnage(String tonnage) {
        this.tonnage = tonnage;
    }
}
