/*
 * Holds typed references to the three required children of one option item. inflate creates the
 * layout unattached and adds it to the parent only when asked, then hands the root to bind. bind
 * finds each child by ID and throws, naming the resource, at the first one that is absent.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources.LayoutIds;
import app.resources.ViewIds;

/**
 * Binds one answer button of a true/false question: a badge and the option text inside a
 * LinearLayout container, under a clickable LinearLayout root.
 */
public final class OptionItemBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final View optionBadge;

  @NonNull
  public final TextView text;

  public OptionItemBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout container,
      @NonNull View optionBadge, @NonNull TextView text) {
    this.rootView = rootView;
    this.container = container;
    this.optionBadge = optionBadge;
    this.text = text;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OptionItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OptionItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent false keeps the inflated root as the return value; a true flag needs a
    // non-null parent or addView throws a NullPointerException.
    View root = inflater.inflate(LayoutIds.optionItem, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OptionItemBinding bind(@NonNull View rootView) {
    int id;
    // A break leaves id at the child that was not found, and the message after the block names it.
    missingId: {
      id = ViewIds.optionItemContainer;
      LinearLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = ViewIds.optionBadge;
      View optionBadge = ViewBindings.findChildViewById(rootView, id);
      if (optionBadge == null) {
        break missingId;
      }

      id = ViewIds.optionItemText;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      // The root must be a LinearLayout, else this cast throws ClassCastException.
      return new OptionItemBinding((LinearLayout) rootView, container, optionBadge, text);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
