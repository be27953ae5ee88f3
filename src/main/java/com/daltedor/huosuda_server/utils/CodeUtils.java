/*
 * Draws a 200 x 70 captcha image of four random characters over a grey background with four random
 * noise lines. The drawn text is kept in the shared singleton so input can be checked later. Each
 * createBitmap replaces the stored code, so getCode must be compared against the most recently
 * shown image.
 */
package com.daltedor.huosuda_server.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * The login image captcha: createBitmap() draws a new random 4-character code with noise lines;
 * getCode() returns the code last drawn.
 */
public class CodeUtils {
    private static final CodeUtils INSTANCE = new CodeUtils();
    /**
     * The alphabet leaves out 0, 1, I, O, i, l and o.
     */
    private static final String CHARS = "23456789ABCDEFGHJKLMNPQRSTUVWXYZabcdefghjkmnpqrstuvwxyz";
    private static final int WIDTH = 200, HEIGHT = 70, LENGTH = 4, LINES = 4;
    private final Random random = new Random();
    private String code = "";

    public static CodeUtils getInstance() {
        return INSTANCE;
    }

    public Bitmap createBitmap() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < LENGTH; i++) {
            sb.append(CHARS.charAt(random.nextInt(CHARS.length())));
        }
        code = sb.toString();
        Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(238, 238, 238));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(HEIGHT * 0.6f);
        paint.setFakeBoldText(true);
        // With WIDTH 200 and LENGTH 4, step is 40, so character i starts at x 40i+20 plus 0 to 19
        // pixels, e.g. 20 to 39 for the first and 140 to 159 for the last; baselines fall between
        // 42 and 55.
        int step = WIDTH / (LENGTH + 1);
        for (int i = 0; i < LENGTH; i++) {
            paint.setColor(randomColor());
            canvas.drawText(String.valueOf(code.charAt(i)), step * i + step / 2 + random.nextInt(step / 2),
                    HEIGHT * 0.7f + random.nextInt(HEIGHT / 5) - HEIGHT / 10f, paint);
        }
        paint.setStrokeWidth(2);
        for (int i = 0; i < LINES; i++) {
            paint.setColor(randomColor());
            canvas.drawLine(random.nextInt(WIDTH), random.nextInt(HEIGHT), random.nextInt(WIDTH), random.nextInt(HEIGHT), paint);
        }
        return bitmap;
    }

    public String getCode() {
        return code;
    }

    private int randomColor() {
        // Channels stay below 160 so text and lines are darker than the 238 grey background.
        return Color.rgb(random.nextInt(160), random.nextInt(160), random.nextInt(160));
    }
}
