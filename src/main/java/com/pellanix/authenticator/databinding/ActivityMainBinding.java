/*
 * Turns an inflated activity_main view tree into one object with a typed field for each view the
 * screen uses. Both inflate overloads inflate the layout and then hand the root to bind. bind
 * looks up each child by id and builds the binding only if every lookup succeeds. The root itself
 * must be a ScrollView, and it serves as both getRoot and mainView.
 */
package com.pellanix.authenticator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pellanix.authenticator.R;

public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button getButton;

  @NonNull
  public final TextView init;

  @NonNull
  public final ProgressBar loading;

  @NonNull
  public final ScrollView mainView;

  @NonNull
  public final TextView timer;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView totp;

  /**
   * Private, so bind is the only way to build an instance, and only after every lookup has
   * returned a view.
   */
  private ActivityMainBinding(@NonNull ScrollView rootView, @NonNull Button getButton,
      @NonNull TextView init, @NonNull ProgressBar loading, @NonNull ScrollView mainView,
      @NonNull TextView timer, @NonNull TextView title, @NonNull TextView totp) {
    this.rootView = rootView;
    this.getButton = getButton;
    this.init = init;
    this.loading = loading;
    this.mainView = mainView;
    this.timer = timer;
    this.title = title;
    this.totp = totp;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    // Returns the same ScrollView object that the mainView field holds.
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the inflated tree is never attached to anything.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates unattached; attaching is done separately by addView. If attachToParent is
    // true, parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be named in the error.
    int id;
    // Any break leaves this block early and skips the return. The code below then reports id,
    // which still holds the last id that was looked up.
    missingId: {
      id = R.id.getButton;
      Button getButton = ViewBindings.findChildViewById(rootView, id);
      if (getButton == null) {
        break missingId;
      }

      id = R.id.init;
      TextView init = ViewBindings.findChildViewById(rootView, id);
      if (init == null) {
        break missingId;
      }

      id = R.id.loading;
      ProgressBar loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      // Not looked up: the root is cast directly, so a root that is not a ScrollView throws
      // ClassCastException here.
      ScrollView mainView = (ScrollView) rootView;

      id = R.id.timer;
      TextView timer = ViewBindings.findChildViewById(rootView, id);
      if (timer == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.totp;
      TextView totp = ViewBindings.findChildViewById(rootView, id);
      if (totp == null) {
        break missingId;
      }

      return new ActivityMainBinding((ScrollView) rootView, getButton, init, loading, mainView,
          timer, title, totp);
    }
    // For example, if only the timer lookup returned null, id is R.id.timer, and the message names
    // that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
