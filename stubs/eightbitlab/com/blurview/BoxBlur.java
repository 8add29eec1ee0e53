// Stand-in for BlurView (eightbitlab.com.blurview): a two-pass box blur on the bitmap's pixels.
package eightbitlab.com.blurview;

import android.graphics.Bitmap;

class BoxBlur {
    static Bitmap blur(Bitmap bitmap, float blurRadius) {
        int radius = Math.max(1, Math.round(blurRadius));
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] out = new int[pixels.length];
        pass(pixels, out, width, height, radius, 1, width);
        pass(out, pixels, height, width, radius, width, 1);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /** Averages each line of length len over [i - r, i + r]; step moves along a line, stride to the next line. */
    private static void pass(int[] in, int[] out, int len, int lines, int r, int step, int stride) {
        for (int line = 0; line < lines; line++) {
            int base = line * stride;
            for (int i = 0; i < len; i++) {
                int a = 0, red = 0, green = 0, blue = 0, n = 0;
                for (int k = Math.max(0, i - r); k <= Math.min(len - 1, i + r); k++) {
                    int c = in[base + k * step];
                    a += c >>> 24;
                    red += (c >> 16) & 0xff;
                    green += (c >> 8) & 0xff;
                    blue += c & 0xff;
                    n++;
                }
                out[base + i * step] = (a / n) << 24 | (red / n) << 16 | (green / n) << 8 | (blue / n);
            }
        }
    }
}
