/*
 * Registration contract exposing a phone number and a check based on a phone.
 */
package com.daltedor.huosuda_server.model;

public interface IRegister {
    String getPhone();
    boolean checkLoginVisible(String phone);
}
