// Part of a Java replacement for the photo-filters library (see imageprocessors.Filter).
package com.zomato.photofilters.imageprocessors.subfilters;

import com.zomato.photofilters.imageprocessors.SubFilter;

/** Scales each channel's distance from the middle, 128. */
public class ContrastSubfilter implements SubFilter {

    private final float contrast;

    public ContrastSubfilter(float contrast) {
        this.contrast = contrast;
    }

    @Override
    public void process(int[] pixels, int width, int height) {
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            pixels[i] = SubFilter.argb(p, 128 + ((p >> 16 & 0xFF) - 128) * contrast,
                    128 + ((p >> 8 & 0xFF) - 128) * contrast, 128 + ((p & 0xFF) - 128) * contrast);
        }
    }
}
