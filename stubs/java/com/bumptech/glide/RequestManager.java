// Stand-in for Glide's RequestManager: starts a load of a URL or of a Bitmap.
package com.bumptech.glide;

import android.graphics.Bitmap;

public class RequestManager {

    public RequestBuilder load(String url) {
        return new RequestBuilder(url, null);
    }

    public RequestBuilder load(Bitmap bitmap) {
        return new RequestBuilder(null, bitmap);
    }
}
