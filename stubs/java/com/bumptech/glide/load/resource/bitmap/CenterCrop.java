// Stand-in for Glide's CenterCrop: the picture fills the view, cropped in the centre.
package com.bumptech.glide.load.resource.bitmap;

import com.bumptech.glide.load.Transformation;

public class CenterCrop implements Transformation {
}
