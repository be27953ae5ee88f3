// Stand-in for Android-PickerView (com.bigkoo.pickerview): receives the inflated custom title layout.
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface CustomListener {
    void customLayout(View v);
}
