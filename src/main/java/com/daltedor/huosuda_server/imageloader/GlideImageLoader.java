package com.daltedor.huosuda_server.imageloader;

import android.app.Activity;
import android.widget.ImageView;

import com.lzy.imagepicker.loader.ImageLoader;
import com.squareup.picasso.Picasso;

import java.io.File;

/**
 * The image picker's thumbnail loader: loads the local file through Picasso, cropped to the cell.
 */
public class GlideImageLoader implements ImageLoader {

    @Override
    public void displayImage(Activity activity, String path, ImageView imageView, int width, int height) {
        // Picasso needs resize before centerCrop; width and height must be positive.
        Picasso.get().load(new File(path)).resize(width, height).centerCrop().into(imageView);
    }
}
