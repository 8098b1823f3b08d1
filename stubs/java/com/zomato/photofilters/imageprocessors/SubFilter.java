// Part of a Java replacement for the photo-filters library (see Filter): one step of a filter.
package com.zomato.photofilters.imageprocessors;

public interface SubFilter {

    /** Changes the ARGB pixels of a width x height picture in place; alpha is kept. */
    void process(int[] pixels, int width, int height);

    /** A channel value rounded and clamped to 0..255. */
    static int clamp(float value) {
        return Math.max(0, Math.min(255, Math.round(value)));
    }

    /** The pixel with new red, green and blue channels and its own alpha. */
    static int argb(int pixel, float red, float green, float blue) {
        return (pixel & 0xFF000000) | clamp(red) << 16 | clamp(green) << 8 | clamp(blue);
    }
}
