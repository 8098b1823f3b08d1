// Part of a Java replacement for the photo-filters library (see imageprocessors.Filter).
package com.zomato.photofilters.imageprocessors.subfilters;

import com.zomato.photofilters.imageprocessors.SubFilter;

/** Adds its value to each channel. */
public class BrightnessSubfilter implements SubFilter {

    private final int brightness;

    public BrightnessSubfilter(int brightness) {
        this.brightness = brightness;
    }

    @Override
    public void process(int[] pixels, int width, int height) {
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            pixels[i] = SubFilter.argb(p, (p >> 16 & 0xFF) + brightness, (p >> 8 & 0xFF) + brightness, (p & 0xFF) + brightness);
        }
    }
}
