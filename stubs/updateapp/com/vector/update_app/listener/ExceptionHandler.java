// Stand-in for the update library (com.vector.update_app): hears errors of the update check.
package com.vector.update_app.listener;

public interface ExceptionHandler {
    void onException(Exception e);
}
