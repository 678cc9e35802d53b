/*
 * Turns a Drawable into a Bitmap, either reusing a BitmapDrawable's bitmap or drawing the drawable
 * onto a new ARGB_8888 canvas. blur reads the pixels and runs boxBlur along the rows into a
 * temporary buffer, then along the columns back into the first buffer. It then writes the result
 * to a new bitmap of the same size and leaves the source unchanged.
 */
package com.prilatra.whita.cleand.without.applock;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * 应用图标转位图并做模糊处理（纯Java盒式模糊）。
 */
public class BlurUtil {
    /**
     * Edge length in pixels used when the drawable reports no intrinsic size, as a ColorDrawable
     * reports -1.
     */
    private static final int DEFAULT_SIZE = 96;
    private static final int RADIUS = 8;

    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            // The drawable's own bitmap is returned as is, not a copy.
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : DEFAULT_SIZE;
        int height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : DEFAULT_SIZE;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    public static Bitmap blur(Context context, Bitmap source) {
        int width = source.getWidth();
        int height = source.getHeight();
        int[] pixels = new int[width * height];
        // The ARGB_8888 copy makes getPixels return 32-bit ARGB values whatever the source's
        // config.
        source.copy(Bitmap.Config.ARGB_8888, false).getPixels(pixels, 0, width, 0, 0, width, height);
        int[] temp = new int[width * height];
        boxBlur(pixels, temp, width, height, 1, width);
        // The second pass swaps the roles: length is the height and step is the width, so it runs
        // down each column of the horizontally blurred buffer.
        boxBlur(temp, pixels, height, width, width, 1);
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    //沿一个方向做盒式模糊：lines 行，每行 length 个像素，step 为行内相邻像素的下标差，lineStep 为行间下标差
    private static void boxBlur(int[] in, int[] out, int length, int lines, int step, int lineStep) {
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                // The window is clipped at the edges: with RADIUS 8 and i = 2 it spans k = 0 to
                // 10, so n is 11 instead of 17.
                for (int k = Math.max(0, i - RADIUS); k <= Math.min(length - 1, i + RADIUS); k++) {
                    int p = in[base + k * step];
                    a += p >>> 24;
                    r += (p >> 16) & 0xff;
                    g += (p >> 8) & 0xff;
                    b += p & 0xff;
                    n++;
                }
                out[base + i * step] = ((a / n) << 24) | ((r / n) << 16) | ((g / n) << 8) | (b / n);
            }
        }
    }
}
