// Part of a Java replacement for the photo-filters library (see imageprocessors.Filter).
package com.zomato.photofilters.imageprocessors.subfilters;

import android.content.Context;

import com.zomato.photofilters.imageprocessors.SubFilter;

/**
 * Darkens towards the corners: nothing at the centre, alpha out of 255 at the corners, growing
 * with the square of the distance from the centre.
 */
public class VignetteSubfilter implements SubFilter {

    private final float strength;

    public VignetteSubfilter(Context context, int alpha) {
        strength = alpha / 255f;
    }

    @Override
    public void process(int[] pixels, int width, int height) {
        float cx = (width - 1) / 2f, cy = (height - 1) / 2f;
        float corner = cx * cx + cy * cy;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int i = y * width + x;
                int p = pixels[i];
                float keep = corner == 0 ? 1 : 1 - strength * ((x - cx) * (x - cx) + (y - cy) * (y - cy)) / corner;
                pixels[i] = SubFilter.argb(p, (p >> 16 & 0xFF) * keep, (p >> 8 & 0xFF) * keep, (p & 0xFF) * keep);
            }
        }
    }
}
