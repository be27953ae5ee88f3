// Stand-in for FloatWindow (com.yhao.floatwindow): the window's state changes. This stand-in's window does not move,
// so only onShow, onHide and onDismiss are called.
package com.yhao.floatwindow;

public interface ViewStateListener {
    void onPositionUpdate(int x, int y);

    void onShow();

    void onHide();

    void onDismiss();

    void onMoveAnimStart();

    void onMoveAnimEnd();

    void onBackToDesktop();
}
