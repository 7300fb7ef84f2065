/*
 * Gives typed access to the activity_image_gallery layout: its root ConstraintLayout and two image
 * views. inflate builds the layout and passes the root to bind, which looks up ivIcBack and then
 * ivImgImage and throws, naming the first one that is absent.
 */
package com.elnezo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elnezo.R;

public final class ActivityImageGalleryBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivIcBack;

  @NonNull
  public final ImageView ivImgImage;

  /**
   * The root itself, filled in bind by a cast, so it is the same object that getRoot returns.
   */
  @NonNull
  public final ConstraintLayout main;

  private ActivityImageGalleryBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivIcBack, @NonNull ImageView ivImgImage, @NonNull ConstraintLayout main) {
    this.rootView = rootView;
    this.ivIcBack = ivIcBack;
    this.ivImgImage = ivImgImage;
    this.main = main;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityImageGalleryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityImageGalleryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to the addView below, so bind receives this layout's root rather than
    // parent.
    View root = inflater.inflate(R.layout.activity_image_gallery, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityImageGalleryBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.ivIcBack;
      ImageView ivIcBack = ViewBindings.findChildViewById(rootView, id);
      if (ivIcBack == null) {
        break missingId;
      }

      id = R.id.ivImgImage;
      ImageView ivImgImage = ViewBindings.findChildViewById(rootView, id);
      if (ivImgImage == null) {
        break missingId;
      }

      // Throws ClassCastException if the root passed in is not a ConstraintLayout.
      ConstraintLayout main = (ConstraintLayout) rootView;

      return new ActivityImageGalleryBinding((ConstraintLayout) rootView, ivIcBack, ivImgImage,
          main);
    }
    // id holds whichever lookup broke out of the block.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
