// Stand-in for Glide's DiskCacheStrategy; RequestOptions keeps no disk cache.
package com.bumptech.glide.load.engine;

public enum DiskCacheStrategy {
    ALL
}
