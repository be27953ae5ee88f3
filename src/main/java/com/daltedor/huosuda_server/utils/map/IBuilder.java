/*
 * A generic interface whose single method returns a value of type T.
 */
package com.daltedor.huosuda_server.utils.map;

public interface IBuilder<T> {
    T build();
}
