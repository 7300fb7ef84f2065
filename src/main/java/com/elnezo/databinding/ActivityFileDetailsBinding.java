/*
 * Gives callers typed, direct references to every view in the activity_file_details layout, so
 * they do not have to look each one up. The two inflate methods build the view tree from that
 * layout and pass its root to bind. bind finds each required child by id in a fixed order. It
 * either returns a fully populated binding or throws as soon as one view is absent. Every field is
 * final and set only in the private constructor, so a binding never changes after bind returns it.
 */
package com.elnezo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;
import com.elnezo.R;

/**
 * Implements ViewBinding, so code that knows only the interface can still reach the root through
 * getRoot. Every other view is exposed as a public final field.
 */
public final class ActivityFileDetailsBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final RelativeLayout bannerAdView;

  @NonNull
  public final MaterialButton btnAddReview;

  @NonNull
  public final MaterialButton btnDownload;

  @NonNull
  public final MaterialCardView cardViewAd;

  @NonNull
  public final MaterialCardView cardViewAddReview;

  @NonNull
  public final MaterialCardView cardViewDownloadButton;

  @NonNull
  public final MaterialCardView cardViewImageGallery;

  @NonNull
  public final MaterialCardView cardViewReviewStatistics;

  @NonNull
  public final CollapsingToolbarLayout collapsingToolbar;

  @NonNull
  public final Space downSpace;

  /**
   * Refers to the same object as rootView. bind fills it by casting the root rather than by a
   * child lookup, so it is simply the public field form of getRoot.
   */
  @NonNull
  public final CoordinatorLayout fileDetailsActivityCoordinatorLayoutContainer;

  @NonNull
  public final ImageView fileImage;

  @NonNull
  public final FrameLayout frmContainer;

  @NonNull
  public final NestedScrollView nestedContent;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final ProgressBar progressBarDownload;

  @NonNull
  public final RatingBar ratingBar;

  @NonNull
  public final RecyclerView recyclerViewAd;

  @NonNull
  public final RecyclerView recyclerViewImageGallery;

  @NonNull
  public final TextInputEditText tfReviewDescription;

  @NonNull
  public final TextInputEditText tfReviewTitle;

  @NonNull
  public final MaterialToolbar toolbarFileDetails;

  @NonNull
  public final TextView tvAboutContent;

  @NonNull
  public final TextView tvCategory;

  @NonNull
  public final TextView tvCategoryTypeTitle;

  @NonNull
  public final TextView tvCreatedAt;

  @NonNull
  public final TextView tvDownloadType;

  @NonNull
  public final TextView tvDownloads;

  @NonNull
  public final TextView tvLatestChangelog;

  @NonNull
  public final TextView tvPublisherName;

  @NonNull
  public final TextView tvShowReviews;

  @NonNull
  public final TextView tvStarsAverage;

  /**
   * A separate view from tvStarsAverage with its own id. bind requires both, so removing either
   * one from the layout makes bind throw.
   */
  @NonNull
  public final TextView tvStarsAverage2;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvTotalUsersReviews;

  @NonNull
  public final TextView tvUpdatedAt;

  @NonNull
  public final TextView tvUserRole;

  @NonNull
  public final TextView tvUsersReviews;

  @NonNull
  public final TextView tvVersionName;

  @NonNull
  public final TextView tvVolume;

  /**
   * Private, so the only ways to get an instance are inflate and bind, which check that every
   * argument was found. The constructor itself does no checking and only stores the references.
   */
  private ActivityFileDetailsBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout appBarLayout, @NonNull RelativeLayout bannerAdView,
      @NonNull MaterialButton btnAddReview, @NonNull MaterialButton btnDownload,
      @NonNull MaterialCardView cardViewAd, @NonNull MaterialCardView cardViewAddReview,
      @NonNull MaterialCardView cardViewDownloadButton,
      @NonNull MaterialCardView cardViewImageGallery,
      @NonNull MaterialCardView cardViewReviewStatistics,
      @NonNull CollapsingToolbarLayout collapsingToolbar, @NonNull Space downSpace,
      @NonNull CoordinatorLayout fileDetailsActivityCoordinatorLayoutContainer,
      @NonNull ImageView fileImage, @NonNull FrameLayout frmContainer,
      @NonNull NestedScrollView nestedContent, @NonNull ProgressBar progressBar,
      @NonNull ProgressBar progressBarDownload, @NonNull RatingBar ratingBar,
      @NonNull RecyclerView recyclerViewAd, @NonNull RecyclerView recyclerViewImageGallery,
      @NonNull TextInputEditText tfReviewDescription, @NonNull TextInputEditText tfReviewTitle,
      @NonNull MaterialToolbar toolbarFileDetails, @NonNull TextView tvAboutContent,
      @NonNull TextView tvCategory, @NonNull TextView tvCategoryTypeTitle,
      @NonNull TextView tvCreatedAt, @NonNull TextView tvDownloadType, @NonNull TextView tvDownloads,
      @NonNull TextView tvLatestChangelog, @NonNull TextView tvPublisherName,
      @NonNull TextView tvShowReviews, @NonNull TextView tvStarsAverage,
      @NonNull TextView tvStarsAverage2, @NonNull TextView tvTitle,
      @NonNull TextView tvTotalUsersReviews, @NonNull TextView tvUpdatedAt,
      @NonNull TextView tvUserRole, @NonNull TextView tvUsersReviews, @NonNull TextView tvVersionName,
      @NonNull TextView tvVolume) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.bannerAdView = bannerAdView;
    this.btnAddReview = btnAddReview;
    this.btnDownload = btnDownload;
    this.cardViewAd = cardViewAd;
    this.cardViewAddReview = cardViewAddReview;
    this.cardViewDownloadButton = cardViewDownloadButton;
    this.cardViewImageGallery = cardViewImageGallery;
    this.cardViewReviewStatistics = cardViewReviewStatistics;
    this.collapsingToolbar = collapsingToolbar;
    this.downSpace = downSpace;
    this.fileDetailsActivityCoordinatorLayoutContainer = fileDetailsActivityCoordinatorLayoutContainer;
    this.fileImage = fileImage;
    this.frmContainer = frmContainer;
    this.nestedContent = nestedContent;
    this.progressBar = progressBar;
    this.progressBarDownload = progressBarDownload;
    this.ratingBar = ratingBar;
    this.recyclerViewAd = recyclerViewAd;
    this.recyclerViewImageGallery = recyclerViewImageGallery;
    this.tfReviewDescription = tfReviewDescription;
    this.tfReviewTitle = tfReviewTitle;
    this.toolbarFileDetails = toolbarFileDetails;
    this.tvAboutContent = tvAboutContent;
    this.tvCategory = tvCategory;
    this.tvCategoryTypeTitle = tvCategoryTypeTitle;
    this.tvCreatedAt = tvCreatedAt;
    this.tvDownloadType = tvDownloadType;
    this.tvDownloads = tvDownloads;
    this.tvLatestChangelog = tvLatestChangelog;
    this.tvPublisherName = tvPublisherName;
    this.tvShowReviews = tvShowReviews;
    this.tvStarsAverage = tvStarsAverage;
    this.tvStarsAverage2 = tvStarsAverage2;
    this.tvTitle = tvTitle;
    this.tvTotalUsersReviews = tvTotalUsersReviews;
    this.tvUpdatedAt = tvUpdatedAt;
    this.tvUserRole = tvUserRole;
    this.tvUsersReviews = tvUsersReviews;
    this.tvVersionName = tvVersionName;
    this.tvVolume = tvVolume;
  }

  /**
   * Narrows the ViewBinding return type to CoordinatorLayout, so callers get the layout type
   * without a cast.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent, so the root is not attached and gets no layout params from a container;
   * the caller must place it.
   */
  @NonNull
  public static ActivityFileDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFileDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, even when attachToParent is true. Passing parent still
    // lets the inflater create layout params for the root, while the explicit addView below does
    // the attaching. With true, inflate would return parent, and bind would receive the wrong
    // tree.
    View root = inflater.inflate(R.layout.activity_file_details, parent, false);
    if (attachToParent) {
      // parent is @Nullable, but with attachToParent true a null parent makes this call throw
      // NullPointerException. Callers must pass a parent whenever they ask to attach.
      parent.addView(root);
    }
    // Binding runs after attaching, so a missing view throws only after the root has already been
    // added to parent.
    return bind(root);
  }

  /**
   * Works on any view tree already inflated from this layout, not only ones built by inflate.
   * rootView must be the layout's CoordinatorLayout root, or the casts below throw
   * ClassCastException.
   */
  @NonNull
  public static ActivityFileDetailsBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block, so that after any break it still holds the id of the
    // lookup that failed and the message below can name it.
    int id;
    // Lookups run in a fixed order and leave the block at the first miss, so only the first absent
    // view in this order is reported. For example, with both btn_download and tv_volume missing,
    // the message names btn_download.
    missingId: {
      id = R.id.app_bar_layout;
      // findChildViewById searches below rootView and returns null when nothing matches. Its
      // generic result is cast to the local variable's type, so a view of another class under this
      // id fails with ClassCastException here rather than returning null.
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.bannerAdView;
      RelativeLayout bannerAdView = ViewBindings.findChildViewById(rootView, id);
      if (bannerAdView == null) {
        break missingId;
      }

      id = R.id.btn_add_review;
      MaterialButton btnAddReview = ViewBindings.findChildViewById(rootView, id);
      if (btnAddReview == null) {
        break missingId;
      }

      id = R.id.btn_download;
      MaterialButton btnDownload = ViewBindings.findChildViewById(rootView, id);
      if (btnDownload == null) {
        break missingId;
      }

      id = R.id.cardViewAd;
      MaterialCardView cardViewAd = ViewBindings.findChildViewById(rootView, id);
      if (cardViewAd == null) {
        break missingId;
      }

      id = R.id.cardViewAddReview;
      MaterialCardView cardViewAddReview = ViewBindings.findChildViewById(rootView, id);
      if (cardViewAddReview == null) {
        break missingId;
      }

      id = R.id.cardViewDownloadButton;
      MaterialCardView cardViewDownloadButton = ViewBindings.findChildViewById(rootView, id);
      if (cardViewDownloadButton == null) {
        break missingId;
      }

      id = R.id.cardViewImageGallery;
      MaterialCardView cardViewImageGallery = ViewBindings.findChildViewById(rootView, id);
      if (cardViewImageGallery == null) {
        break missingId;
      }

      id = R.id.cardViewReviewStatistics;
      MaterialCardView cardViewReviewStatistics = ViewBindings.findChildViewById(rootView, id);
      if (cardViewReviewStatistics == null) {
        break missingId;
      }

      id = R.id.collapsing_toolbar;
      CollapsingToolbarLayout collapsingToolbar = ViewBindings.findChildViewById(rootView, id);
      if (collapsingToolbar == null) {
        break missingId;
      }

      id = R.id.downSpace;
      Space downSpace = ViewBindings.findChildViewById(rootView, id);
      if (downSpace == null) {
        break missingId;
      }

      // The root is the view passed in rather than a child, so it is cast directly instead of
      // looked up and cannot trigger the missing-view path.
      CoordinatorLayout fileDetailsActivityCoordinatorLayoutContainer = (CoordinatorLayout) rootView;

      id = R.id.file_image;
      ImageView fileImage = ViewBindings.findChildViewById(rootView, id);
      if (fileImage == null) {
        break missingId;
      }

      id = R.id.frmContainer;
      FrameLayout frmContainer = ViewBindings.findChildViewById(rootView, id);
      if (frmContainer == null) {
        break missingId;
      }

      id = R.id.nested_content;
      NestedScrollView nestedContent = ViewBindings.findChildViewById(rootView, id);
      if (nestedContent == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.progressBarDownload;
      ProgressBar progressBarDownload = ViewBindings.findChildViewById(rootView, id);
      if (progressBarDownload == null) {
        break missingId;
      }

      id = R.id.ratingBar;
      RatingBar ratingBar = ViewBindings.findChildViewById(rootView, id);
      if (ratingBar == null) {
        break missingId;
      }

      id = R.id.recyclerViewAd;
      RecyclerView recyclerViewAd = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewAd == null) {
        break missingId;
      }

      id = R.id.recyclerViewImageGallery;
      RecyclerView recyclerViewImageGallery = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewImageGallery == null) {
        break missingId;
      }

      id = R.id.tf_review_description;
      TextInputEditText tfReviewDescription = ViewBindings.findChildViewById(rootView, id);
      if (tfReviewDescription == null) {
        break missingId;
      }

      id = R.id.tf_review_title;
      TextInputEditText tfReviewTitle = ViewBindings.findChildViewById(rootView, id);
      if (tfReviewTitle == null) {
        break missingId;
      }

      id = R.id.toolbar_file_details;
      MaterialToolbar toolbarFileDetails = ViewBindings.findChildViewById(rootView, id);
      if (toolbarFileDetails == null) {
        break missingId;
      }

      id = R.id.tv_about_content;
      TextView tvAboutContent = ViewBindings.findChildViewById(rootView, id);
      if (tvAboutContent == null) {
        break missingId;
      }

      id = R.id.tv_category;
      TextView tvCategory = ViewBindings.findChildViewById(rootView, id);
      if (tvCategory == null) {
        break missingId;
      }

      id = R.id.tv_category_type_title;
      TextView tvCategoryTypeTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvCategoryTypeTitle == null) {
        break missingId;
      }

      id = R.id.tv_created_at;
      TextView tvCreatedAt = ViewBindings.findChildViewById(rootView, id);
      if (tvCreatedAt == null) {
        break missingId;
      }

      id = R.id.tv_download_type;
      TextView tvDownloadType = ViewBindings.findChildViewById(rootView, id);
      if (tvDownloadType == null) {
        break missingId;
      }

      id = R.id.tv_downloads;
      TextView tvDownloads = ViewBindings.findChildViewById(rootView, id);
      if (tvDownloads == null) {
        break missingId;
      }

      id = R.id.tv_latest_changelog;
      TextView tvLatestChangelog = ViewBindings.findChildViewById(rootView, id);
      if (tvLatestChangelog == null) {
        break missingId;
      }

      id = R.id.tv_publisher_name;
      TextView tvPublisherName = ViewBindings.findChildViewById(rootView, id);
      if (tvPublisherName == null) {
        break missingId;
      }

      id = R.id.tv_show_reviews;
      TextView tvShowReviews = ViewBindings.findChildViewById(rootView, id);
      if (tvShowReviews == null) {
        break missingId;
      }

      id = R.id.tv_stars_average;
      TextView tvStarsAverage = ViewBindings.findChildViewById(rootView, id);
      if (tvStarsAverage == null) {
        break missingId;
      }

      id = R.id.tv_stars_average2;
      TextView tvStarsAverage2 = ViewBindings.findChildViewById(rootView, id);
      if (tvStarsAverage2 == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tv_total_users_reviews;
      TextView tvTotalUsersReviews = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalUsersReviews == null) {
        break missingId;
      }

      id = R.id.tv_updated_at;
      TextView tvUpdatedAt = ViewBindings.findChildViewById(rootView, id);
      if (tvUpdatedAt == null) {
        break missingId;
      }

      id = R.id.tv_user_role;
      TextView tvUserRole = ViewBindings.findChildViewById(rootView, id);
      if (tvUserRole == null) {
        break missingId;
      }

      id = R.id.tv_users_reviews;
      TextView tvUsersReviews = ViewBindings.findChildViewById(rootView, id);
      if (tvUsersReviews == null) {
        break missingId;
      }

      id = R.id.tv_version_name;
      TextView tvVersionName = ViewBindings.findChildViewById(rootView, id);
      if (tvVersionName == null) {
        break missingId;
      }

      // Last lookup; getting past it means every required view was found.
      id = R.id.tv_volume;
      TextView tvVolume = ViewBindings.findChildViewById(rootView, id);
      if (tvVolume == null) {
        break missingId;
      }

      // Arguments must follow the constructor's parameter order exactly. Many of them share a
      // type, so swapping two of the same type would compile and silently bind the wrong views.
      return new ActivityFileDetailsBinding((CoordinatorLayout) rootView, appBarLayout,
          bannerAdView, btnAddReview, btnDownload, cardViewAd, cardViewAddReview,
          cardViewDownloadButton, cardViewImageGallery, cardViewReviewStatistics, collapsingToolbar,
          downSpace, fileDetailsActivityCoordinatorLayoutContainer, fileImage, frmContainer,
          nestedContent, progressBar, progressBarDownload, ratingBar, recyclerViewAd,
          recyclerViewImageGallery, tfReviewDescription, tfReviewTitle, toolbarFileDetails,
          tvAboutContent, tvCategory, tvCategoryTypeTitle, tvCreatedAt, tvDownloadType, tvDownloads,
          tvLatestChangelog, tvPublisherName, tvShowReviews, tvStarsAverage, tvStarsAverage2,
          tvTitle, tvTotalUsersReviews, tvUpdatedAt, tvUserRole, tvUsersReviews, tvVersionName,
          tvVolume);
    }
    // getResourceName gives the full resource name. For example, a missing tv_volume reads
    // "com.elnezo:id/tv_volume", so the message shows which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    // Reached only through a break, so the views found before the miss are dropped and no partial
    // binding is returned. Callers that tolerate an absent view must catch NullPointerException.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
