/*
 * Callback fired when the all-checked state changes, passing whether every item is checked.
 */
package com.daltedor.huosuda_server.model;

public interface AllCheckListener {
    void onCheckedChanged(boolean isAllChecked);
}
