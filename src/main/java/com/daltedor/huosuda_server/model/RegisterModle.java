/*
 * Implements IRegister with fixed results: getPhone returns null and checkLoginVisible returns
 * false.
 */
package com.daltedor.huosuda_server.model;

public class RegisterModle implements IRegister {
    private String phone;

    @Override
    public String getPhone() {
        return null;
    }
    @Override
    public boolean checkLoginVisible(String phone) {
        return false;
    }
}
