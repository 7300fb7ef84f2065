// Stand-in for Glide's RoundedCorners: the view is clipped to a rounded rectangle.
package com.bumptech.glide.load.resource.bitmap;

import com.bumptech.glide.load.Transformation;

public class RoundedCorners implements Transformation {

    public final int radius;

    public RoundedCorners(int radius) {
        this.radius = radius;
    }
}
