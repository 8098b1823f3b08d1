// Part of a Java replacement for the photo-filters library (com.zomato.photofilters), which is not
// served on Maven Central; written from the app's calls. A knot of a tone curve.
package com.zomato.photofilters.geometry;

public class Point {
    public final float x;
    public final float y;

    public Point(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
