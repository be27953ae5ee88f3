/*
 * Presenter contract with plain login and login overloads that take a method and a code.
 */
package com.daltedor.huosuda_server.presenter;

public interface LoginPresenter {
    void login(String username, String pwd);//账号密码

    void login(String username, String pwd,int method, String weixinCode);
}
