/*
 * Presenter contract that submits a chosen password.
 */
package com.daltedor.huosuda_server.presenter;

public interface ISetPassWordPersenter {
    void submit(String passWord);
}
