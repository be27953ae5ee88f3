/*
 * A plain holder filled by Gson through reflection, with no setters. Field names must therefore
 * match the JSON keys exactly, and a key missing from a row leaves its field null, or 0 for
 * createTime.
 */
package com.daltedor.huosuda_server.bean;

/**
 * One row of the order list (result.rows of /driverv1/trunkCenter/transport/track/get), read by
 * Gson. firstLocation and lastLocation hold JSON text with an "address" key; createTime is in
 * milliseconds.
 */
public class Order {
    /**
     * Ids, prices and statuses are Strings, so Gson also accepts them when the server sends
     * numbers, and callers convert them as needed.
     */
    private String trackId;
    private String transnum;
    private String orderPrice;
    private String status;
    private String scheduleType;
    private String publishStatus;
    private String traceName;
    private String deliveryTime;
    private String arrDepotTime;
    private String deliveryStartTime;
    /**
     * Holds text, not a parsed object, so callers build a JSONObject from it to read the address.
     * An invalid or null value fails there, not during Gson parsing.
     */
    private String firstLocation;
    private String lastLocation;
    private String isHighInsurance;
    private long createTime;
    private String depotContactName;
    private String depotContactPhone;
    private String contacts;
    private String phone;
    /**
     * Gson maps the nested driverinfo object to a Driver. The field is null when a row has no
     * driver, so callers must check it before reading the name or phone.
     */
    private Driver driverinfo;

    public String getTrackId() {
        return trackId;
    }

    public String getTransnum() {
        return transnum;
    }

    public String getOrderPrice() {
        return orderPrice;
    }

    public String getStatus() {
        return status;
    }

    public String getScheduleType() {
        return scheduleType;
    }

    public String getPublishStatus() {
        return publishStatus;
    }

    public String getTraceName() {
        return traceName;
    }

    public String getDeliveryTime() {
        return deliveryTime;
    }

    public String getArrDepotTime() {
        return arrDepotTime;
    }

    public String getDeliveryStartTime() {
        return deliveryStartTime;
    }

    public String getFirstLocation() {
        return firstLocation;
    }

    public String getLastLocation() {
        return lastLocation;
    }

    public String getIsHighInsurance() {
        return isHighInsurance;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getDepotContactName() {
        return depotContactName;
    }

    public String getDepotContactPhone() {
        return depotContactPhone;
    }

    public String getContacts() {
        return contacts;
    }

    public String getPhone() {
        return phone;
    }

    public Driver getDriverinfo() {
        return driverinfo;
    }
}
