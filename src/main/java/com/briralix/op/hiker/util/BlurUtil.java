package com.briralix.op.hiker.util;

import android.graphics.Bitmap;

/**
 * Box blur of a bitmap, run twice (across, then down) with the given radius in pixels.
 */
public class BlurUtil {

    /**
     * Blurs a mutable bitmap in place and returns it; an immutable one is blurred into a copy,
     * which is returned. A radius under 1 returns the bitmap unchanged.
     */
    public static Bitmap doBlur(Bitmap bitmap, int radius) {
        if (bitmap == null || radius < 1) {
            return bitmap;
        }
        Bitmap target = bitmap.isMutable() ? bitmap : bitmap.copy(Bitmap.Config.ARGB_8888, true);
        int w = target.getWidth();
        int h = target.getHeight();
        int[] pixels = new int[w * h];
        target.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] temp = new int[w * h];
        blurPass(pixels, temp, w, h, radius, 1, w);
        blurPass(temp, pixels, h, w, radius, w, 1);
        target.setPixels(pixels, 0, w, 0, 0, w, h);
        return target;
    }

    /**
     * Averages each pixel with its neighbours along one direction. length is the number of
     * pixels along it, step the index distance between them, and lineStep the distance between
     * lines.
     */
    private static void blurPass(int[] in, int[] out, int length, int lines, int radius, int step, int lineStep) {
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, count = 0;
                int from = Math.max(0, i - radius);
                int to = Math.min(length - 1, i + radius);
                for (int k = from; k <= to; k++) {
                    int p = in[base + k * step];
                    a += p >>> 24;
                    r += (p >> 16) & 0xff;
                    g += (p >> 8) & 0xff;
                    b += p & 0xff;
                    count++;
                }
                out[base + i * step] = ((a / count) << 24) | ((r / count) << 16) | ((g / count) << 8) | (b / count);
            }
        }
    }
}
