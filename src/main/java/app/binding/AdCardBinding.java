/*
 * Wraps the ad card layout's FrameLayout root and six required child views in final fields, so
 * callers reach them without their own lookups. Both inflate overloads inflate LayoutIds.adCard
 * and hand the root to bind. bind looks up each child by its ViewIds constant in a fixed order and
 * builds the binding only when all six are found. A missing child ends binding with a
 * NullPointerException naming the first absent ID, and a root that is not a FrameLayout fails at
 * the cast.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.anythink.nativead.api.ATNativeAdView;

import app.resources.ViewIds;
import app.resources.LayoutIds;

public final class AdCardBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final FrameLayout mediaContainer;

  @NonNull
  public final ImageButton close;

  @NonNull
  public final TextView countdown;

  @NonNull
  public final TextView bodyText;

  @NonNull
  public final ATNativeAdView nativeAdSlot;

  @NonNull
  public final TextView titleText;

  /**
   * Each argument is stored unchanged, but several fields differ in name from the IDs their views
   * came from: countdown holds the view found under ViewIds.hintText, bodyText the one under
   * ViewIds.messageText, close the one under ViewIds.closeButton, and mediaContainer the one under
   * ViewIds.adContainer.
   */
  public AdCardBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout adContainer,
      @NonNull ImageButton closeButton, @NonNull TextView hintText,
      @NonNull TextView messageText, @NonNull ATNativeAdView nativeAdView,
      @NonNull TextView titleText) {
    this.rootView = rootView;
    this.mediaContainer = adContainer;
    this.close = closeButton;
    this.countdown = hintText;
    this.bodyText = messageText;
    this.nativeAdSlot = nativeAdView;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdCardBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attach, so the root gets no layout params from a container
    // and is left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater build layout params from parent without
    // attaching the root, and attaching is then done by addView below. When attachToParent is
    // true, parent must be non-null.
    View root = inflater.inflate(LayoutIds.adCard, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdCardBinding bind(@NonNull View rootView) {
    // Leaves the block as soon as a required child view is missing.
    int id;
    missingId: {
      id = ViewIds.adContainer;
      FrameLayout adContainer = ViewBindings.findChildViewById(rootView, id);
      if (adContainer == null) {
        break missingId;
      }

      id = ViewIds.closeButton;
      ImageButton closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = ViewIds.hintText;
      TextView hintText = ViewBindings.findChildViewById(rootView, id);
      if (hintText == null) {
        break missingId;
      }

      id = ViewIds.messageText;
      TextView messageText = ViewBindings.findChildViewById(rootView, id);
      if (messageText == null) {
        break missingId;
      }

      id = ViewIds.nativeAdView;
      ATNativeAdView nativeAdView = ViewBindings.findChildViewById(rootView, id);
      if (nativeAdView == null) {
        break missingId;
      }

      id = ViewIds.titleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      return new AdCardBinding((FrameLayout) rootView, adContainer, closeButton, hintText,
          messageText, nativeAdView, titleText);
    }
    // Only a break reaches this line, so id holds the first ID whose lookup returned null, and
    // getResourceName turns it into a package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
