package com.daltedor.huosuda_server.bean;

/**
 * One withdrawal of the wallet history, read by Gson. time is a millisecond timestamp in text.
 */
public class Wallet {
    private String id;
    /**
     * Text, not a number: parse it with Long.parseLong before formatting it as a date.
     */
    private String time;
    private String status;
    private String price;
    private String bank;
    private String bankName;

    public String getId() {
        return id;
    }

    public String getTime() {
        return time;
    }

    public String getStatus() {
        return status;
    }

    public String getPrice() {
        return price;
    }

    public String getBank() {
        return bank;
    }

    public String getBankName() {
        return bankName;
    }
}
