// Stand-in for the ImagePicker library (com.lzy.imagepicker): only the crop style enum the app names.
package com.lzy.imagepicker.view;

public class CropImageView {
    public enum Style {
        RECTANGLE, CIRCLE
    }
}
