/*
 * Binds the LayoutIds.imageFrame layout, which has a FrameLayout root with one ImageView and one
 * nested FrameLayout. inflate hands the inflated root to bind, which requires both children and
 * otherwise throws a NullPointerException naming the absent ID.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources.ViewIds;
import app.resources.LayoutIds;

public final class ImageFrameBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final ImageView brand;

  @NonNull
  public final FrameLayout splashContainer;

  /**
   * brand is set from the view found under ViewIds.previewImage and splashContainer from the one
   * under ViewIds.previewFrame. The binding only stores these references and does not change the
   * views.
   */
  public ImageFrameBinding(@NonNull FrameLayout rootView, @NonNull ImageView previewImage,
      @NonNull FrameLayout previewFrame) {
    this.rootView = rootView;
    this.brand = previewImage;
    this.splashContainer = previewFrame;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ImageFrameBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ImageFrameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is created detached and reaches parent only through addView when attachToParent is
    // true, which needs a non-null parent.
    View root = inflater.inflate(LayoutIds.imageFrame, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ImageFrameBinding bind(@NonNull View rootView) {
    // Leaves the block as soon as a required child view is missing.
    int id;
    missingId: {
      id = ViewIds.previewImage;
      ImageView previewImage = ViewBindings.findChildViewById(rootView, id);
      if (previewImage == null) {
        break missingId;
      }

      id = ViewIds.previewFrame;
      FrameLayout previewFrame = ViewBindings.findChildViewById(rootView, id);
      if (previewFrame == null) {
        break missingId;
      }

      // The cast succeeds only when the root is a FrameLayout.
      return new ImageFrameBinding((FrameLayout) rootView, previewImage, previewFrame);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
