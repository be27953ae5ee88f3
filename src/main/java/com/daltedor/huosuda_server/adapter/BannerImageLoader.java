package com.daltedor.huosuda_server.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.youth.banner.loader.ImageLoader;

/**
 * The banner's loader: the banner images are drawable resource ids.
 */
public class BannerImageLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        // path must be an Integer resource id; anything else throws ClassCastException.
        imageView.setImageResource((Integer) path);
    }
}
