package com.daltedor.huosuda_server.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Watermarking of a picked photo: the logo in the middle, a text near the top, saved as JPEG.
 */
public class ImageUtil {

    /** The drawable resource decoded and scaled to width x height pixels. */
    public static Bitmap changeBitmapSize(Resources resources, int drawableId, int width, int height) {
        // A resource that BitmapFactory cannot decode gives null here.
        Bitmap source = BitmapFactory.decodeResource(resources, drawableId);
        return Bitmap.createScaledBitmap(source, width, height, true);
    }

    /** A copy of the source with the watermark drawn in its centre. */
    public static Bitmap createWaterMaskCenter(Bitmap source, Bitmap watermark) {
        // The copy is mutable because a Canvas can only draw into a mutable bitmap; the source
        // stays untouched.
        Bitmap result = source.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);
        // Offsets are half the size difference: a 1000 px photo and a 200 px logo give x 400. A
        // logo larger than the photo gets negative offsets and is clipped on both sides.
        canvas.drawBitmap(watermark, (result.getWidth() - watermark.getWidth()) / 2f,
                (result.getHeight() - watermark.getHeight()) / 2f, null);
        return result;
    }

    /**
     * A copy of the bitmap with the text drawn centred horizontally, its top paddingTop dp from
     * the top edge; size is the text size in dp.
     */
    public static Bitmap drawTextToCenterTopDip(Context context, Bitmap bitmap, String text, int size, int color, int paddingTop) {
        float density = context.getResources().getDisplayMetrics().density;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setTextSize(size * density);
        paint.setTextAlign(Paint.Align.CENTER);
        Bitmap result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);
        // y is the baseline and ascent() is negative, so subtracting it puts the text's top at
        // paddingTop * density: 10 dp at density 3 is 30 px.
        canvas.drawText(text, result.getWidth() / 2f, paddingTop * density - paint.ascent(), paint);
        return result;
    }

    /** Saves the bitmap as a JPEG named name in the app's pictures dir; returns its path. */
    public static String saveBitmap(Context context, Bitmap bitmap, String name) {
        // An existing file of the same name is overwritten.
        File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), name);
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The path is returned even when writing failed.
        return file.getAbsolutePath();
    }
}
