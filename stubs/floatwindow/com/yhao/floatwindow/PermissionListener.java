// Stand-in for FloatWindow (com.yhao.floatwindow): told at build() whether the app may draw overlays.
package com.yhao.floatwindow;

public interface PermissionListener {
    void onSuccess();

    void onFail();
}
