// Stand-in for Glide's RequestOptions: the placeholder, the scale type and rounded corners.
package com.bumptech.glide.request;

import android.widget.ImageView;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

public class RequestOptions {

    public int placeholder;
    public ImageView.ScaleType scaleType;
    public int cornerRadius;

    public RequestOptions placeholder(int resourceId) {
        placeholder = resourceId;
        return this;
    }

    public RequestOptions fitCenter() {
        scaleType = ImageView.ScaleType.FIT_CENTER;
        return this;
    }

    public RequestOptions transform(Transformation... transformations) {
        for (Transformation transformation : transformations) {
            if (transformation instanceof CenterCrop) {
                scaleType = ImageView.ScaleType.CENTER_CROP;
            } else if (transformation instanceof RoundedCorners) {
                cornerRadius = ((RoundedCorners) transformation).radius;
            }
        }
        return this;
    }

    /** There is no disk cache here: every load fetches the URL. */
    public RequestOptions diskCacheStrategy(DiskCacheStrategy strategy) {
        return this;
    }

    /** Pictures are set at once, never faded in. */
    public RequestOptions dontAnimate() {
        return this;
    }
}
