/*
 * Holds a new password and its confirmation exactly as given at construction. It does not compare
 * them, so any match check is left to the caller.
 */
package com.daltedor.huosuda_server.model;

public class SetPassWordModle implements ISetPassWord {

    private String passWord;
    private String surePassWord;

    public SetPassWordModle(String passWord, String surePassWord){
        this.passWord = passWord;
        this.surePassWord = surePassWord;
    }

    @Override
    public String getPassWord() {
        return passWord;
    }

    @Override
    public String getSurePassWord() {
        return surePassWord;
    }
}
