// Part of a Java replacement for the photo-filters library (see imageprocessors.Filter).
package com.zomato.photofilters.imageprocessors.subfilters;

import com.zomato.photofilters.imageprocessors.SubFilter;

/** Blends a colour (channels 0..1) into the picture by depth out of 255. */
public class ColorOverlaySubfilter implements SubFilter {

    private final float depth, red, green, blue;

    public ColorOverlaySubfilter(int depth, float red, float green, float blue) {
        this.depth = depth / 255f;
        this.red = red * 255;
        this.green = green * 255;
        this.blue = blue * 255;
    }

    @Override
    public void process(int[] pixels, int width, int height) {
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            pixels[i] = SubFilter.argb(p, (p >> 16 & 0xFF) * (1 - depth) + red * depth,
                    (p >> 8 & 0xFF) * (1 - depth) + green * depth, (p & 0xFF) * (1 - depth) + blue * depth);
        }
    }
}
