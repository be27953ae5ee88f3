/*
 * Two LoginResult overloads: one passes only an error message, the other a success flag with a
 * message.
 */
package com.daltedor.huosuda_server.view;

public interface ILoginView {
   void LoginResult(String errorMessage);
   void LoginResult(boolean isLoginSuccess,String msg);
}
