// Stand-in for Glide: loads an image from its URL (or a Bitmap) into an ImageView, showing the
// placeholder first.
package com.bumptech.glide;

import android.content.Context;

public class Glide {

    public static RequestManager with(Context context) {
        return new RequestManager();
    }
}
