/*
 * Gives typed access to a LinearLayout root that holds a close ImageButton, a GridLayout and a
 * ScrollView. inflate reads LayoutIds.gridScroll, optionally adds the result to a parent, and
 * delegates to bind. bind checks the three children in order and throws a NullPointerException
 * naming the first ID it does not find.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources.ViewIds;
import app.resources.LayoutIds;

public final class GridScrollBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageButton closeButton;

  @NonNull
  public final GridLayout optionGrid;

  @NonNull
  public final ScrollView optionScroll;

  public GridScrollBinding(@NonNull LinearLayout rootView, @NonNull ImageButton closeButton,
      @NonNull GridLayout optionGrid, @NonNull ScrollView optionScroll) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.optionGrid = optionGrid;
    this.optionScroll = optionScroll;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GridScrollBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating with no parent and no attach, so the root's layout params are not derived
    // from any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GridScrollBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When attachToParent is true, addView is called on parent, so parent must then be non-null.
    View root = inflater.inflate(LayoutIds.gridScroll, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GridScrollBinding bind(@NonNull View rootView) {
    // Leaves the block as soon as a required child view is missing.
    int id;
    missingId: {
      // findChildViewById searches only rootView's children and their descendants, never rootView
      // itself. It returns null when the root is not a ViewGroup.
      id = ViewIds.closeButton;
      ImageButton closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = ViewIds.optionGrid;
      GridLayout optionGrid = ViewBindings.findChildViewById(rootView, id);
      if (optionGrid == null) {
        break missingId;
      }

      id = ViewIds.optionScroll;
      ScrollView optionScroll = ViewBindings.findChildViewById(rootView, id);
      if (optionScroll == null) {
        break missingId;
      }

      return new GridScrollBinding((LinearLayout) rootView, closeButton, optionGrid,
          optionScroll);
    }
    // Reached only through a break, with id set to the lookup that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
