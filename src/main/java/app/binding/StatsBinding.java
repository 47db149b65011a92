/*
 * Binds an already inflated LinearLayout root to four TextViews looked up by fixed IDs. Only bind
 * is provided. It checks the children in order and returns a binding when all four exist;
 * otherwise it throws a NullPointerException naming the first missing ID.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources.ViewIds;

public final class StatsBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView amountText;

  @NonNull
  public final TextView statusText;

  @NonNull
  public final TextView detailText;

  /**
   * titleText is set from the view found under ViewIds.nameText, amountText from valueText,
   * statusText from unitText and detailText from descriptionText.
   */
  public StatsBinding(@NonNull LinearLayout rootView, @NonNull TextView nameText,
      @NonNull TextView valueText, @NonNull TextView unitText,
      @NonNull TextView descriptionText) {
    this.rootView = rootView;
    this.titleText = nameText;
    this.amountText = valueText;
    this.statusText = unitText;
    this.detailText = descriptionText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StatsBinding bind(@NonNull View rootView) {
    // Leaves the block as soon as a required child view is missing.
    int id;
    missingId: {
      id = ViewIds.nameText;
      TextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = ViewIds.valueText;
      TextView valueText = ViewBindings.findChildViewById(rootView, id);
      if (valueText == null) {
        break missingId;
      }

      // The view found under ViewIds.unitText fills the statusText field.
      id = ViewIds.unitText;
      TextView unitText = ViewBindings.findChildViewById(rootView, id);
      if (unitText == null) {
        break missingId;
      }

      id = ViewIds.descriptionText;
      TextView descriptionText = ViewBindings.findChildViewById(rootView, id);
      if (descriptionText == null) {
        break missingId;
      }

      return new StatsBinding((LinearLayout) rootView, nameText, valueText, unitText,
          descriptionText);
    }
    // Only a break reaches this line, leaving id at the ID of the failed lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
