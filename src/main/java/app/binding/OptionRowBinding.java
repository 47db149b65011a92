/*
 * Wraps the views of one inflated option row so callers reach them as typed fields. inflate turns
 * the row layout into views, attaching them to a parent only when asked, and hands the root to
 * bind. bind looks up each required child by ID and builds the binding, and the first ID not found
 * ends the lookup with an exception that names that resource. The row field and the root field
 * hold the same LinearLayout.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources.LayoutIds;
import app.resources.ViewIds;

/**
 * Binds one action row of the profile page: a mark or icon, the title, an optional value, an
 * update dot and a chevron, under a LinearLayout root that is itself the clickable row.
 */
public final class OptionRowBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout optionRow;

  @NonNull
  public final View optionMark;

  @NonNull
  public final ImageView optionMarkIcon;

  @NonNull
  public final TextView optionTitle;

  @NonNull
  public final TextView optionValue;

  @NonNull
  public final View optionDot;

  @NonNull
  public final View optionChevron;

  /**
   * Stores the views as given and checks nothing; bind is the path that makes sure each one exists
   * before calling this.
   */
  public OptionRowBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout optionRow,
      @NonNull View optionMark, @NonNull ImageView optionMarkIcon, @NonNull TextView optionTitle,
      @NonNull TextView optionValue, @NonNull View optionDot, @NonNull View optionChevron) {
    this.rootView = rootView;
    this.optionRow = optionRow;
    this.optionMark = optionMark;
    this.optionMarkIcon = optionMarkIcon;
    this.optionTitle = optionTitle;
    this.optionValue = optionValue;
    this.optionDot = optionDot;
    this.optionChevron = optionChevron;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OptionRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OptionRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false even when attaching, so the returned view is the layout
    // root rather than the parent; the root is added by hand just below.
    View root = inflater.inflate(LayoutIds.optionRow, parent, false);
    // With attachToParent true the parent must be non-null, otherwise addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OptionRowBinding bind(@NonNull View rootView) {
    // id holds the last ID tried, so after a break it names the child that was missing.
    int id;
    // Each lookup breaks out of this labelled block on the first null, and only a row with all six
    // children reaches the return.
    missingId: {
      id = ViewIds.optionMark;
      View optionMark = ViewBindings.findChildViewById(rootView, id);
      if (optionMark == null) {
        break missingId;
      }

      id = ViewIds.optionMarkIcon;
      ImageView optionMarkIcon = ViewBindings.findChildViewById(rootView, id);
      if (optionMarkIcon == null) {
        break missingId;
      }

      id = ViewIds.optionTitle;
      TextView optionTitle = ViewBindings.findChildViewById(rootView, id);
      if (optionTitle == null) {
        break missingId;
      }

      id = ViewIds.optionValue;
      TextView optionValue = ViewBindings.findChildViewById(rootView, id);
      if (optionValue == null) {
        break missingId;
      }

      id = ViewIds.optionDot;
      View optionDot = ViewBindings.findChildViewById(rootView, id);
      if (optionDot == null) {
        break missingId;
      }

      id = ViewIds.optionChevron;
      View optionChevron = ViewBindings.findChildViewById(rootView, id);
      if (optionChevron == null) {
        break missingId;
      }

      // The row is the root itself, which findChildViewById does not search.
      LinearLayout optionRow = (LinearLayout) rootView;

      // The root must be a LinearLayout or the cast throws ClassCastException; root and row are
      // the same cast view.
      return new OptionRowBinding((LinearLayout) rootView, optionRow, optionMark, optionMarkIcon,
          optionTitle, optionValue, optionDot, optionChevron);
    }
    // Runs only after a break and turns the numeric ID into its full resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
