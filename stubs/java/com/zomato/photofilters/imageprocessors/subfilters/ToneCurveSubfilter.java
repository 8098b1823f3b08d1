// Part of a Java replacement for the photo-filters library (see imageprocessors.Filter).
package com.zomato.photofilters.imageprocessors.subfilters;

import com.zomato.photofilters.geometry.Point;
import com.zomato.photofilters.imageprocessors.SubFilter;

/**
 * Maps channels through smooth curves (natural cubic splines) that pass through their knots: the
 * rgb curve maps all three channels, then each channel's own curve maps it. A null curve leaves
 * its channels alone.
 */
public class ToneCurveSubfilter implements SubFilter {

    private final int[] rgb, red, green, blue;

    public ToneCurveSubfilter(Point[] rgbKnots, Point[] redKnots, Point[] greenKnots, Point[] blueKnots) {
        rgb = curve(rgbKnots);
        red = curve(redKnots);
        green = curve(greenKnots);
        blue = curve(blueKnots);
    }

    @Override
    public void process(int[] pixels, int width, int height) {
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            int r = rgb[p >> 16 & 0xFF], g = rgb[p >> 8 & 0xFF], b = rgb[p & 0xFF];
            pixels[i] = SubFilter.argb(p, red[r], green[g], blue[b]);
        }
    }

    /**
     * A lookup table of 256 values from the natural cubic spline through the knots (in order of
     * x), level beyond the ends; the identity for a null curve.
     */
    private static int[] curve(Point[] k) {
        int[] table = new int[256];
        if (k == null) {
            for (int v = 0; v < 256; v++) {
                table[v] = v;
            }
            return table;
        }
        // Second derivatives, zero at both ends, from the tridiagonal system (Thomas algorithm).
        int n = k.length;
        float[] m = new float[n], c = new float[n], d = new float[n];
        for (int i = 1; i < n - 1; i++) {
            float h0 = k[i].x - k[i - 1].x, h1 = k[i + 1].x - k[i].x;
            float rhs = 6 * ((k[i + 1].y - k[i].y) / h1 - (k[i].y - k[i - 1].y) / h0);
            float div = 2 * (h0 + h1) - h0 * c[i - 1];
            c[i] = h1 / div;
            d[i] = (rhs - h0 * d[i - 1]) / div;
        }
        for (int i = n - 2; i > 0; i--) {
            m[i] = d[i] - c[i] * m[i + 1];
        }
        for (int v = 0, i = 0; v < 256; v++) {
            if (v <= k[0].x || v >= k[n - 1].x) {
                table[v] = SubFilter.clamp(v <= k[0].x ? k[0].y : k[n - 1].y);
                continue;
            }
            while (v > k[i + 1].x) i++;
            float h = k[i + 1].x - k[i].x, a = (k[i + 1].x - v) / h, b = (v - k[i].x) / h;
            table[v] = SubFilter.clamp(a * k[i].y + b * k[i + 1].y
                    + ((a * a * a - a) * m[i] + (b * b * b - b) * m[i + 1]) * h * h / 6);
        }
        return table;
    }
}
