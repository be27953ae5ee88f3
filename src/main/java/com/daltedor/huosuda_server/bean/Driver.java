package com.daltedor.huosuda_server.bean;

/**
 * The driver an order of the team is assigned to (the "driverinfo" object of an order row).
 */
public class Driver {
    /**
     * Gson fills these by name from driverinfo; any key that is absent stays null.
     */
    private String name;
    private String headPic;
    private String phone;

    public String getName() {
        return name;
    }

    public String getHeadPic() {
        return headPic;
    }

    public String getPhone() {
        return phone;
    }
}
