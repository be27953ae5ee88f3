// Stand-in for the AMap navigation SDK (com.amap.api.navi): only the members this app calls.
package com.amap.api.navi.model;

public class AMapCarInfo {
    private String carNumber;
    private String carType;
    private boolean vehicleLoadSwitch;
    private boolean restriction;

    public void setCarNumber(String carNumber) { this.carNumber = carNumber; }

    public void setCarType(String carType) { this.carType = carType; }

    public void setVehicleLoadSwitch(boolean on) { vehicleLoadSwitch = on; }

    public void setRestriction(boolean on) { restriction = on; }
}
