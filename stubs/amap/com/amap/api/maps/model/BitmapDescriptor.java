// Stand-in for the AMap map SDK (com.amap.api.maps): only the members this app calls.
// An icon: the drawable resource id or the bitmap it was made from (nothing is drawn).
package com.amap.api.maps.model;

import android.graphics.Bitmap;

public class BitmapDescriptor {
    public final int resourceId;
    public final Bitmap bitmap;

    BitmapDescriptor(int resourceId, Bitmap bitmap) {
        this.resourceId = resourceId;
        this.bitmap = bitmap;
    }
}
