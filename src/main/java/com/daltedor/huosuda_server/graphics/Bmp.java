/*
 * Static bitmap helpers built on Android Canvas, Matrix and Porter-Duff modes. They clip to
 * rounded corners, mirror, grey out, turn drawables into bitmaps, lay a picture over a nine-patch
 * or resource background, centre two bitmaps on each other, and rotate-and-scale into a target
 * size. Several methods build an opaque mask with createMask, copy it into a new ARGB_8888 bitmap,
 * and then paint the source through it with SRC_IN or SRC_OUT so only the masked shape decides
 * what survives. Methods with a recycle flag free the input after drawing, so callers must not
 * touch it afterwards.
 */
package com.daltedor.huosuda_server.graphics;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;

public class Bmp {
    /**
     * Shrinks so the width, or else the height, fits 320 px, then clips to a rounded rectangle.
     * E.g. 640x480 gives scale 0.5, a 320x240 output and 10 px corners. The height is only checked
     * when the width is already 320 or less, so 300x800 becomes 120x320.
     */
    public static Bitmap roundCorner(Bitmap bmp, boolean recycle) {
        int width = bmp.getWidth();
        int height = bmp.getHeight();
        float scale = 1.0f;
        Matrix m = new Matrix();
        if (320 < width) {
            scale = 320f / width;
        } else if (320 < height) {
            scale = 320f / height;
        }

        m.postScale(scale, scale);

        RectF rect = new RectF(0, 0, width * scale, height * scale);
        float roundPx;
        // Outputs under 10 px on either side use a 3 px radius instead of 10.
        if (rect.width() < 10 || rect.height() < 10) {
            roundPx = 3;
        } else {
            roundPx = 10;
        }

        Bitmap newBmp = Bitmap.createBitmap((int) rect.width(), (int) rect.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newBmp);

        final int color = Color.RED;
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        // Clearing to fully transparent makes pixels outside the rounded rect keep alpha 0.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);

        canvas.drawRoundRect(rect, roundPx, roundPx, paint);
        // The red round rect only supplies coverage: with SRC_IN the bitmap drawn next keeps just
        // the pixels where that rect was painted, and its own colours replace the red.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bmp, m, paint);

        // Recycling comes after drawBitmap has read the source; any later use of bmp by the caller
        // fails.
        if (recycle && !bmp.isRecycled()) {
            bmp.recycle();
            System.gc();
        }
        return newBmp;
    }

    /**
     * Mirrors by scaling the chosen axes by -1 and lets createBitmap apply the matrix, sizing the
     * result from the mapped bounds so it keeps src's width and height. A null src returns null.
     */
    public static Bitmap flip(Bitmap src, boolean bHorizontal, boolean bVertical, boolean recycle) {
        if (null == src) return null;

        Matrix mat = new Matrix();
        mat.postTranslate(bHorizontal ? -src.getWidth() : 0, bVertical ? src.getHeight() : 0);
        mat.postScale(bHorizontal ? -1 : 1, bVertical ? -1 : 1);

        Bitmap bmp = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), mat, false);
        if (recycle) {
            src.recycle();
            System.gc();
        }
        return bmp;
    }

    /**
     * Builds a desaturated copy. The mask is opaque black wherever the source pixel is non-zero,
     * and drawing the source with saturation 0 under SRC_IN turns those pixels grey, while
     * all-zero pixels stay transparent. The input is not recycled.
     */
    public static Bitmap getGreyImage(Bitmap colorBmp) {
        int height = colorBmp.getHeight();
        int width = colorBmp.getWidth();

        int[] alphaPix = createMask(colorBmp);

        Bitmap greyBmp = Bitmap.createBitmap(width, height, Config.ARGB_8888);
        greyBmp.setPixels(alphaPix, 0, width, 0, 0, width, height);

        // 批量设置Paint属性
        Canvas c = new Canvas(greyBmp);
        Paint paint = new Paint();
        ColorMatrix cm = new ColorMatrix();
        // Saturation 0 maps each colour to its luminance-weighted grey.
        cm.setSaturation(0);
        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(cm);
        paint.setColorFilter(filter);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        c.drawBitmap(colorBmp, 0, 0, paint);

        return greyBmp;
    }

    /**
     * A BitmapDrawable's own bitmap is returned as is, ignoring width and height. A
     * NinePatchDrawable is rendered into a new bitmap, and any other drawable type yields null.
     */
    public static Bitmap drawable2Bitmap(Drawable drawable, int width, int height) {
        Bitmap bitmap = null;
        if (drawable instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        } else if (drawable instanceof NinePatchDrawable) {
            // width|height is zero only when both are zero, so passing 0,0 falls back to the
            // intrinsic size, while a single zero is kept.
            if (0 == (width | height)) {
                width = drawable.getIntrinsicWidth();
                height = drawable.getIntrinsicHeight();
            }
            // Opaque nine-patches use RGB_565 (no alpha, 2 bytes per pixel); anything translucent
            // needs ARGB_8888.
            Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Config.ARGB_8888 : Config.RGB_565;
            bitmap = Bitmap.createBitmap(width, height, config);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, width, height);
            drawable.draw(canvas);
        }
        return bitmap;
    }

    /**
     * Maps every pixel to opaque black unless its whole ARGB int is 0, so a pixel with alpha 0 but
     * non-zero colour bits still counts as opaque. The array holds width*height ints.
     */
    private static int[] createMask(Bitmap bg) {
        int bgWidth = bg.getWidth();
        int bgHeight = bg.getHeight();
        int count = bgWidth * bgHeight;
        int[] alphaPix = new int[count];
        bg.getPixels(alphaPix, 0, bgWidth, 0, 0, bgWidth, bgHeight);

        for (int i = 0; i < count; ++i) {
            alphaPix[i] = (alphaPix[i] == 0) ? 0 : 0xFF000000;
        }

        return alphaPix;
    }

    /***
     * 透明图片叠加底色
     * @param fg 透明材质
     * @param maxSize 输出的最大边长，不超过原始尺寸
     */
    public static void drawTransparentBg(ImageView imgView, Paint paint, Bitmap fg, int resBg, int maxSize, boolean recycle) {
        int orgWidth = fg.getWidth();
        int orgHeight = fg.getHeight();
        // Fits the longer side to maxSize, e.g. 200x100 with maxSize 100 gives scale 0.5 and
        // 100x50. If that would enlarge, the original size is kept instead.
        float scale = maxSize / (float) Math.max(orgWidth, orgHeight);
        int width = (int) (orgWidth * scale);
        int height = (int) (orgHeight * scale);
        if (orgWidth < width) {
            width = orgWidth;
            height = orgHeight;
        }

        Drawable bg = imgView.getContext().getResources().getDrawable(resBg);
        // resBg must resolve to a BitmapDrawable or NinePatchDrawable, and the resulting mask must
        // hold at least width*height pixels for setPixels below.
        int[] mask = createMask(drawable2Bitmap(bg, width, height));

        Bitmap bmp = Bitmap.createBitmap(width, height, Config.ARGB_8888);
        bmp.setPixels(mask, 0, width, 0, 0, width, height);

        if (null == paint)
            paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        else
            paint.setAntiAlias(true);

        Canvas c = new Canvas(bmp);
        // SRC_OUT keeps the foreground only where the mask is transparent and clears pixels where
        // the mask is opaque; the background drawn later fills that cleared shape. A
        // caller-supplied paint keeps this xfermode after return.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
        // Unequal widths mean scaling happened; when the clamp restored the original size the
        // foreground is drawn unscaled.
        if (width != orgWidth) {
            // 缩放
            android.graphics.Matrix m = new android.graphics.Matrix();
            m.setScale(scale, scale);
            c.drawBitmap(fg, m, paint);
        } else {
            c.drawBitmap(fg, 0, 0, paint);
        }

        if (recycle) {
            fg.recycle();
            System.gc();
        }

        // 绘制底色
        bg.setBounds(0, 0, width, height);
        bg.draw(c);

        // The view must already have layout params. FIT_XY then stretches the bitmap exactly into
        // the new bounds.
        ViewGroup.LayoutParams lp = imgView.getLayoutParams();
        lp.width = width;
        lp.height = height;
        imgView.setScaleType(ImageView.ScaleType.FIT_XY);
        imgView.setLayoutParams(lp);
        imgView.setImageBitmap(bmp);
    }

    /***
     * 透明图片使用不透明底色
     * @param size =0使用原始尺寸，否则缩放至最大边长为size，不超过原始尺寸
     */
    public static void drawOpaciteBg(ImageView imgView, Bitmap fg, int resBg, float size) {
        int orgWidth = fg.getWidth();
        int orgHeight = fg.getHeight();
        // A size of 0 keeps scale 1 and leaves the layout alone; otherwise the longer side is
        // fitted to size and clamped to the original, as in drawTransparentBg.
        float scale = (0f == size) ? 1 : (size / Math.max(orgWidth, orgHeight));
        int width = (int) (orgWidth * scale);
        int height = (int) (orgHeight * scale);
        if (orgWidth < width) {
            width = orgWidth;
            height = orgHeight;
        }

        // 按尺寸调整控件大小
        if (0f != size) {
            // Only the view bounds change: fg itself is not resampled, and FIT_XY stretches it
            // over resBg, which is set as the view background.
            ViewGroup.LayoutParams lp = imgView.getLayoutParams();
            lp.width = width;
            lp.height = height;
            imgView.setScaleType(ImageView.ScaleType.FIT_XY);
            imgView.setLayoutParams(lp);
        }

        imgView.setBackgroundResource(resBg);
        imgView.setImageBitmap(fg);
    }

    /**
     * Returns the padding content area of a rect sized like bmpBoundary; its origin is ignored.
     * E.g. 100x40 with padding 8,4,8,4 yields (8,4,92,36).
     */
    public static Rect calculateBmpChunkBounds(Rect bmpBoundary, NinePatchDrawable bg) {
        Rect bmpSubsetRect = new Rect();
        Rect padding = new Rect();
        bg.getPadding(padding);
        bmpSubsetRect.set(padding.left, padding.top, bmpBoundary.width() - padding.right, bmpBoundary.height() - padding.bottom);
        return bmpSubsetRect;
    }

    /**
     * setBounds uses bound's own coordinates, so a bound whose left or top is not 0 draws shifted
     * inside the new bitmap. The nine-patch keeps these bounds afterwards.
     */
    public static Bitmap creatBackground(Rect bound, NinePatchDrawable bg) {
        Bitmap bmp = Bitmap.createBitmap(bound.width(), bound.height(), Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        bg.setBounds(bound);
        bg.draw(canvas);
        return bmp;
    }

    /**
     * Draws in place on the mutable bmp. A copy is taken first because bmp is overwritten while
     * the layers draw. Layer 0, the nine-patch, fills the whole area, and layer 1, the copy, is
     * inset to the padding content area.
     */
    private static Bitmap renderWithBg0(Bitmap bmp, NinePatchDrawable bg) {
        Drawable[] array = new Drawable[]{bg, new BitmapDrawable(bmp.copy(Config.ARGB_8888, false))};
        LayerDrawable la = new LayerDrawable(array);
        Rect bound = new Rect(0, 0, bmp.getWidth(), bmp.getHeight());
        Rect bmpSubsetRect = calculateBmpChunkBounds(bound, bg);
        la.setLayerInset(0, 0, 0, 0, 0);
        // Insets are distances from each edge, e.g. 100x40 with content (8,4,92,36) gives 8,4,8,4.
        la.setLayerInset(1, bmpSubsetRect.left, bmpSubsetRect.top, bound.right - bmpSubsetRect.right, bound.bottom - bmpSubsetRect.bottom);
        la.setBounds(bound);
        Canvas canvas = new Canvas(bmp);// 这里用bmp就不用重新创建！
        la.draw(canvas);
        return bmp;
    }

    /***
     * 字体描边背景
     * @param bmp = 字体
     * @param bg 背景
     * @return 叠加字体和背景生成的背景
     */
    public static Bitmap renderWithBg(Bitmap bmp, NinePatchDrawable bg) {
        Bitmap newBmp;

        // A mutable bmp is changed and returned as the same object; an immutable one gets a new
        // ARGB_8888 bitmap.
        if (bmp.isMutable()) {
            newBmp = renderWithBg0(bmp, bg);
        } else {
            Rect bmpBoundary = new Rect(0, 0, bmp.getWidth(), bmp.getHeight());
            Rect bmpSubsetRect = calculateBmpChunkBounds(bmpBoundary, bg);
            newBmp = Bitmap.createBitmap(bmpBoundary.width(), bmpBoundary.height(), Config.ARGB_8888);
            Canvas canvas = new Canvas(newBmp);
            Paint paint = bg.getPaint();
            // No setBounds happens in this branch, so the bounds bg already holds decide where it
            // lands.
            bg.draw(canvas);
            // Only bmp's padding content area is copied, to the same position, with the
            // nine-patch's paint.
            canvas.drawBitmap(bmp, bmpSubsetRect, bmpSubsetRect, paint);
        }

        return newBmp;
    }

    /***
     * 叠加两个图片，居中叠加
     * @param paint 透明度，NULL则使用默认值255
     */
    public static Bitmap alpha(Paint paint, Bitmap bmp1, Bitmap bmp2) {
        Rect rect1 = new Rect(0, 0, bmp1.getWidth(), bmp1.getHeight());
        Rect rect2 = new Rect(0, 0, bmp2.getWidth(), bmp2.getHeight());
        // The union of two origin-anchored rects is the larger width by the larger height, e.g.
        // 100x50 and 60x80 give 100x80.
        rect1.union(rect2);

        Bitmap bmp0;
        // bmp1 is drawn on directly only when it is mutable and already as large as the union;
        // otherwise a new transparent bitmap of the union size is made. In the reuse case bmp1
        // itself is changed.
        if (!bmp1.isMutable() || rect1.width() != bmp1.getWidth() || rect1.height() != bmp1.getHeight()) {
            bmp0 = Bitmap.createBitmap(rect1.width(), rect1.height(), Config.ARGB_8888);// 创建一个能容纳两张图片的新位图
            bmp0.eraseColor(0);
        } else {
            bmp0 = bmp1;
        }
        Canvas canvas = new Canvas(bmp0);

        if (null == paint)
            paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        else {
            // A caller-supplied paint is changed in place and keeps these flags.
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
        }

        if (bmp0 != bmp1) {
            // >>1 halves the leftover space to centre, e.g. union width 100 and bitmap width 60
            // gives x = 20.
            canvas.drawBitmap(bmp1, (rect1.width() - bmp1.getWidth()) >> 1, (rect1.height() - bmp1.getHeight()) >> 1, paint);
        }
        canvas.drawBitmap(bmp2, (rect1.width() - bmp2.getWidth()) >> 1, (rect1.height() - bmp2.getHeight()) >> 1, paint);
        return bmp0;
    }

    /***
     * 旋转并按aspectRatio缩放到输出尺寸。
     * @param aspectRatio =0等比适配，=2按宽度等比，=3按高度等比，其他值不保持比例
     */
    public static void rotateScale(Matrix mat, int degree, int srcW, int srcH, int dstW, int dstH, int aspectRatio) {
        // Rotates about the source centre, moves that centre onto the destination centre, then
        // scales about the destination centre. E.g. 400x200 rotated 90 into 300x300 in mode 0:
        // after the swap, ratios are 1.5 and 0.75, and the smaller one, 0.75, gives a 150x300
        // image.
        float x = srcW >> 1;
        float y = srcH >> 1;
        mat.setRotate(degree, x, y);
        x = (dstW - srcW) >> 1;
        y = (dstH - srcH) >> 1;
        mat.postTranslate(x, y);

        // Any degree that is not a multiple of 180 swaps the sides, including 45.
        if (0 != (degree % 180)) {// 调换以适配展示位
            int temp = srcW;
            srcW = srcH;
            srcH = temp;
        }

        x = dstW / (float) srcW;
        y = dstH / (float) srcH;

        // Mode 2 keeps the width ratio for both axes and mode 3 the height ratio; other values
        // stretch each axis separately.
        switch (aspectRatio) {
            case 0:
                if (x > y) {// 取较小比例，完整显示
                    x = y;
                } else {
                    y = x;
                }
                break;
            case 2:
                y = x;
                break;
            case 3:
                x = y;
                break;
            default:
                break;
        }

        mat.postScale(x, y, dstW >> 1, dstH >> 1);
    }

    /***
     * 旋转后等比缩放覆盖输出尺寸，并居中截取
     */
    public static Bitmap clipScaledCenter(Bitmap src, int rotateDegree, int dstW, int dstH) {
        // Starts like rotateScale but takes the larger ratio so the rotated source covers dstW x
        // dstH. It crops the overflowing side evenly before createBitmap applies the matrix with
        // filtering.
        int srcW = src.getWidth();
        int srcH = src.getHeight();
        Matrix mat = new Matrix();
        float x = srcW >> 1;
        float y = srcH >> 1;
        mat.setRotate(rotateDegree, x, y);
        x = (dstW - srcW) >> 1;
        y = (dstH - srcH) >> 1;
        mat.postTranslate(x, y);

        if (0 != (rotateDegree % 180)) {// 调换以适配展示位
            int temp = srcW;
            srcW = srcH;
            srcH = temp;
        }

        float scaleX = dstW / (float) srcW;
        float scaleY = dstH / (float) srcH;
        int clipW, clipH, offsetX, offsetY;
        // E.g. an unrotated 400x200 into 100x100: scaleX 0.25 and scaleY 0.5, so the scale is 0.5,
        // clipW is 200 and offsetX is 100, and the central 200x200 becomes 100x100.
        if (scaleX < scaleY) {
            clipW = (int) (dstW / scaleY);
            clipH = srcH;
            offsetX = (srcW - clipW) >> 1;
            offsetY = 0;
            scaleX = scaleY;
        } else {
            clipW = srcW;
            clipH = (int) (dstH / scaleX);
            offsetX = 0;
            offsetY = (srcH - clipH) >> 1;
            scaleY = scaleX;
        }

        mat.postScale(scaleX, scaleY, clipW >> 1, clipH >> 1);
        // The crop was computed in rotated orientation; swapping it back maps it onto the
        // unrotated src coordinates that createBitmap expects.
        if (0 != (rotateDegree % 180)) {// 再输或调整WH后截出
            int temp = offsetX;
            offsetX = offsetY;
            offsetY = temp;

            temp = clipW;
            clipW = clipH;
            clipH = temp;
        }

        return Bitmap.createBitmap(src, offsetX, offsetY, clipW, clipH, mat, true);
    }
}
