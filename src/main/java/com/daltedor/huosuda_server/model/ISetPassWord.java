/*
 * Contract for reading a new password and its confirmation entry.
 */
package com.daltedor.huosuda_server.model;

public interface ISetPassWord {
    String getPassWord();
    String getSurePassWord();
}
