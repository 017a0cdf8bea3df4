// Stand-in for SmartCropper (me.pqpo.smartcropperlib, not served; it detects with native code).
// scan() finds the four corners of a card or document that stands out from a plain background,
// in pure Java: on a downscaled grey copy it marks strong edges (gradient above mean + 2 SD) and
// takes the edge points that reach furthest toward each image corner. With too few edges the
// corners of the whole image come back. Order: top-left, top-right, bottom-right, bottom-left.
package me.pqpo.smartcropperlib;

import android.graphics.Bitmap;
import android.graphics.Point;

public final class SmartCropper {

    private static final int WORK_SIZE = 256;

    private SmartCropper() {
    }

    public static Point[] scan(Bitmap source) {
        int srcW = source.getWidth();
        int srcH = source.getHeight();
        Point[] full = {new Point(0, 0), new Point(srcW, 0), new Point(srcW, srcH), new Point(0, srcH)};
        float scale = Math.min(1f, WORK_SIZE / (float) Math.max(srcW, srcH));
        int w = Math.max(3, Math.round(srcW * scale));
        int h = Math.max(3, Math.round(srcH * scale));
        Bitmap small = Bitmap.createScaledBitmap(source, w, h, true);
        int[] pixels = new int[w * h];
        small.getPixels(pixels, 0, w, 0, 0, w, h);
        if (small != source) small.recycle();
        float[] grey = new float[w * h];
        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i];
            grey[i] = 0.299f * ((c >> 16) & 0xFF) + 0.587f * ((c >> 8) & 0xFF) + 0.114f * (c & 0xFF);
        }
        float[] mag = new float[w * h];
        double sum = 0;
        double sumSq = 0;
        int n = 0;
        for (int y = 1; y < h - 1; y++) {
            for (int x = 1; x < w - 1; x++) {
                int i = y * w + x;
                float gx = grey[i - w + 1] + 2 * grey[i + 1] + grey[i + w + 1]
                        - grey[i - w - 1] - 2 * grey[i - 1] - grey[i + w - 1];
                float gy = grey[i + w - 1] + 2 * grey[i + w] + grey[i + w + 1]
                        - grey[i - w - 1] - 2 * grey[i - w] - grey[i - w + 1];
                float m = (float) Math.sqrt(gx * gx + gy * gy);
                mag[i] = m;
                sum += m;
                sumSq += m * m;
                n++;
            }
        }
        double mean = sum / n;
        double sd = Math.sqrt(Math.max(0, sumSq / n - mean * mean));
        double threshold = Math.max(mean + 2 * sd, 40);
        int count = 0;
        int tl = -1, tr = -1, br = -1, bl = -1;
        int tlV = Integer.MAX_VALUE, brV = Integer.MIN_VALUE, trV = Integer.MIN_VALUE, blV = Integer.MAX_VALUE;
        // The outermost pixel rows and columns are left out: borders of the photo are no edges.
        for (int y = 2; y < h - 2; y++) {
            for (int x = 2; x < w - 2; x++) {
                if (mag[y * w + x] < threshold) continue;
                count++;
                int s = x + y;
                int d = x - y;
                if (s < tlV) { tlV = s; tl = y * w + x; }
                if (s > brV) { brV = s; br = y * w + x; }
                if (d > trV) { trV = d; tr = y * w + x; }
                if (d < blV) { blV = d; bl = y * w + x; }
            }
        }
        if (count < (w + h) / 2) return full;
        Point[] corners = {toPoint(tl, w, scale, srcW, srcH), toPoint(tr, w, scale, srcW, srcH),
                toPoint(br, w, scale, srcW, srcH), toPoint(bl, w, scale, srcW, srcH)};
        // A quadrilateral that covers too little of the image is no card.
        if (area(corners) < 0.1 * srcW * srcH) return full;
        return corners;
    }

    private static Point toPoint(int index, int w, float scale, int srcW, int srcH) {
        int x = Math.round((index % w) / scale);
        int y = Math.round((index / w) / scale);
        return new Point(Math.max(0, Math.min(srcW, x)), Math.max(0, Math.min(srcH, y)));
    }

    static double area(Point[] p) {
        double a = 0;
        for (int i = 0; i < p.length; i++) {
            Point c = p[i];
            Point d = p[(i + 1) % p.length];
            a += (double) c.x * d.y - (double) d.x * c.y;
        }
        return Math.abs(a) / 2;
    }
}
