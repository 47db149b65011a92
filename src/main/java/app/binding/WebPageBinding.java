/*
 * Binds the LayoutIds.webPage layout, which has a LinearLayout root containing a back ImageButton,
 * a FrameLayout, a title TextView and a WebView. inflate delegates to bind, which looks up the
 * four children in order and builds the binding only if all of them exist. Otherwise bind throws a
 * NullPointerException naming the first missing ID.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources.ViewIds;
import app.resources.LayoutIds;

public final class WebPageBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageButton webBackButton;

  @NonNull
  public final FrameLayout webContainer;

  @NonNull
  public final TextView webTitleText;

  /**
   * The binding holds this WebView only by reference; it never loads content into it or destroys
   * it.
   */
  @NonNull
  public final WebView webView;

  public WebPageBinding(@NonNull LinearLayout rootView, @NonNull ImageButton webBackButton,
      @NonNull FrameLayout webContainer, @NonNull TextView webTitleText,
      @NonNull WebView webView) {
    this.rootView = rootView;
    this.webBackButton = webBackButton;
    this.webContainer = webContainer;
    this.webTitleText = webTitleText;
    this.webView = webView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WebPageBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is neither attached nor given layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WebPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches the root. addView runs only when attachToParent is true, and then
    // parent must be non-null.
    View root = inflater.inflate(LayoutIds.webPage, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WebPageBinding bind(@NonNull View rootView) {
    // Leaves the block as soon as a required child view is missing.
    int id;
    missingId: {
      id = ViewIds.webBackButton;
      ImageButton webBackButton = ViewBindings.findChildViewById(rootView, id);
      if (webBackButton == null) {
        break missingId;
      }

      id = ViewIds.webContainer;
      FrameLayout webContainer = ViewBindings.findChildViewById(rootView, id);
      if (webContainer == null) {
        break missingId;
      }

      id = ViewIds.webTitleText;
      TextView webTitleText = ViewBindings.findChildViewById(rootView, id);
      if (webTitleText == null) {
        break missingId;
      }

      // The WebView is looked up anywhere below the root, so bind succeeds even if it is not a
      // child of webContainer.
      id = ViewIds.webView;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      return new WebPageBinding((LinearLayout) rootView, webBackButton, webContainer,
          webTitleText, webView);
    }
    // id names the lookup that failed, and getResourceName gives its package:type/entry name for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
