/*
 * A callback interface with one method that receives an integer state.
 */
package com.daltedor.huosuda_server.utils.map;

public interface ICallBack  {
     void onCompleted(int state);
}
