// Stand-in for Android-PickerView (com.bigkoo.pickerview): an item that gives the text its wheel shows.
package com.bigkoo.pickerview.model;

public interface IPickerViewData {
    String getPickerViewText();
}
