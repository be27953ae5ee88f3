/*
 * Hides or shows the soft keyboard for a given view through the system InputMethodManager, reached
 * from a lazily created shared instance.
 */
package com.daltedor.huosuda_server.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyBoardUtil {
    public static KeyBoardUtil instance;

    private KeyBoardUtil(){}

    public static synchronized KeyBoardUtil getInstance(){
        if (instance==null)instance=new KeyBoardUtil();
        return instance;
    }

    /**
     * close the keyboard
     * @param mContext
     * @param view
     */
    public void closeKeyBoard(Context mContext, View view){
        InputMethodManager imm= (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The view's window token tells the input method which window's keyboard to hide; flags 0
        // request no special behaviour.
        imm.hideSoftInputFromWindow(view.getWindowToken(),0);
    }

    /**
     * show the keyboard
     * @param view
     */
    public void showKeyBoard(View view){
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        // The view is made focusable and given focus first because the input method shows the
        // keyboard for the focused view.
        view.requestFocus();
        InputMethodManager imm= (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view,0);
    }
}
