/*
 * Login contract: getters for stored credentials plus two overloads that run a login check.
 */
package com.daltedor.huosuda_server.model;

public interface ILogin {
    String getUserName();
    String getPassWord();
    String checkLoginVisible(String username, String password, int method, String weixinCode);
    boolean checkLoginVisible(String username,String password);

}
