/*
 * Gives typed access to the activity_login_after layout: a button, a scroll container, a progress
 * bar, two text input fields and a text view under a RelativeLayout root. The inflate overloads
 * build the layout and hand its root to bind. bind must find all six children before it builds the
 * binding, and otherwise throws a NullPointerException naming the missing id.
 */
package com.elnezo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.elnezo.R;

public final class ActivityLoginAfterBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final MaterialButton btnLoginAfter;

  @NonNull
  public final NestedScrollView nestedScrollViewAfter;

  @NonNull
  public final ProgressBar progressBarLoginFragmentAfter;

  /**
   * The input fields are exposed as the views themselves; the binding keeps no copy of their text,
   * so callers read the current input from these views when they need it.
   */
  @NonNull
  public final TextInputEditText tfEmailAfter;

  @NonNull
  public final TextInputEditText tfPasswordAfter;

  @NonNull
  public final TextView tvRegisterAfter;

  private ActivityLoginAfterBinding(@NonNull RelativeLayout rootView,
      @NonNull MaterialButton btnLoginAfter, @NonNull NestedScrollView nestedScrollViewAfter,
      @NonNull ProgressBar progressBarLoginFragmentAfter,
      @NonNull TextInputEditText tfEmailAfter, @NonNull TextInputEditText tfPasswordAfter,
      @NonNull TextView tvRegisterAfter) {
    this.rootView = rootView;
    this.btnLoginAfter = btnLoginAfter;
    this.nestedScrollViewAfter = nestedScrollViewAfter;
    this.progressBarLoginFragmentAfter = progressBarLoginFragmentAfter;
    this.tfEmailAfter = tfEmailAfter;
    this.tfPasswordAfter = tfPasswordAfter;
    this.tvRegisterAfter = tvRegisterAfter;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent, so the root is neither attached nor given layout params from a
   * container.
   */
  @NonNull
  public static ActivityLoginAfterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginAfterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_login_after, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if attachToParent is true and parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * No public field refers to the root here, so it is reachable only through getRoot. The cast to
   * RelativeLayout at the return throws ClassCastException for any other root type.
   */
  @NonNull
  public static ActivityLoginAfterBinding bind(@NonNull View rootView) {
    // Lookups follow the field order and stop at the first absent view. For example, with both
    // tf_emailAfter and tv_registerAfter missing, only tf_emailAfter is reported.
    int id;
    missingId: {
      id = R.id.btn_loginAfter;
      MaterialButton btnLoginAfter = ViewBindings.findChildViewById(rootView, id);
      if (btnLoginAfter == null) {
        break missingId;
      }

      id = R.id.nestedScrollViewAfter;
      NestedScrollView nestedScrollViewAfter = ViewBindings.findChildViewById(rootView, id);
      if (nestedScrollViewAfter == null) {
        break missingId;
      }

      id = R.id.progressBarLoginFragmentAfter;
      ProgressBar progressBarLoginFragmentAfter = ViewBindings.findChildViewById(rootView, id);
      if (progressBarLoginFragmentAfter == null) {
        break missingId;
      }

      id = R.id.tf_emailAfter;
      TextInputEditText tfEmailAfter = ViewBindings.findChildViewById(rootView, id);
      if (tfEmailAfter == null) {
        break missingId;
      }

      id = R.id.tf_passwordAfter;
      TextInputEditText tfPasswordAfter = ViewBindings.findChildViewById(rootView, id);
      if (tfPasswordAfter == null) {
        break missingId;
      }

      id = R.id.tv_registerAfter;
      TextView tvRegisterAfter = ViewBindings.findChildViewById(rootView, id);
      if (tvRegisterAfter == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded, so each field of the new binding is non-null.
      return new ActivityLoginAfterBinding((RelativeLayout) rootView, btnLoginAfter,
          nestedScrollViewAfter, progressBarLoginFragmentAfter, tfEmailAfter, tfPasswordAfter,
          tvRegisterAfter);
    }
    // id still names the lookup that broke out of the block, so the message identifies exactly
    // which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
