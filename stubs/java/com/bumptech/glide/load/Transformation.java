// Stand-in for Glide's Transformation: what RequestOptions.transform takes.
package com.bumptech.glide.load;

public interface Transformation {
}
