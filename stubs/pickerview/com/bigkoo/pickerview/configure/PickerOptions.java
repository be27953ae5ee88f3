// Stand-in for Android-PickerView (com.bigkoo.pickerview): the settings the builder gathers for the picker view.
package com.bigkoo.pickerview.configure;

import android.content.Context;
import android.graphics.Color;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

public class PickerOptions {
    public Context context;
    public OnOptionsSelectListener selectListener;
    public OnOptionsSelectChangeListener changeListener;
    public int layoutRes;
    public CustomListener customListener;
    public boolean isDialog;
    public String titleText = "";
    public int titleSize = 18;
    public int titleColor = Color.BLACK;
    public int titleBgColor = Color.WHITE;
    public String submitText = "确定";
    public int submitColor = Color.BLUE;
    public String cancelText = "取消";
    public int cancelColor = Color.BLUE;
    public int bgColor = Color.WHITE;
    public String[] labels = {"", "", ""};
    public int option1;
    public int option2;
    public int option3;
}
