/*
 * Binds an already inflated view with a LinearLayout root to six TextViews found under fixed IDs.
 * Only bind is offered, so the caller inflates the layout first and passes in its root. bind looks
 * up each child in turn and returns a binding only when all six exist; otherwise it throws a
 * NullPointerException naming the first missing ID.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources.ViewIds;

public final class DetailBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView brandText;

  @NonNull
  public final TextView amountText;

  @NonNull
  public final TextView rejectReason;

  @NonNull
  public final TextView reviewTime;

  @NonNull
  public final TextView submitTimeText;

  @NonNull
  public final TextView statusText;

  /**
   * The fields have different names from the IDs used to find their views: brandText comes from
   * ViewIds.nameText, amountText from valueText, rejectReason from descriptionText, reviewTime
   * from sourceText and submitTimeText from timeText.
   */
  public DetailBinding(@NonNull LinearLayout rootView, @NonNull TextView nameText,
      @NonNull TextView valueText, @NonNull TextView descriptionText,
      @NonNull TextView sourceText, @NonNull TextView timeText, @NonNull TextView statusText) {
    this.rootView = rootView;
    this.brandText = nameText;
    this.amountText = valueText;
    this.rejectReason = descriptionText;
    this.reviewTime = sourceText;
    this.submitTimeText = timeText;
    this.statusText = statusText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DetailBinding bind(@NonNull View rootView) {
    // Leaves the block as soon as a required child view is missing.
    int id;
    missingId: {
      // Lookups run in this order, so if both nameText and statusText are absent, the message
      // names nameText.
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

      id = ViewIds.descriptionText;
      TextView descriptionText = ViewBindings.findChildViewById(rootView, id);
      if (descriptionText == null) {
        break missingId;
      }

      id = ViewIds.sourceText;
      TextView sourceText = ViewBindings.findChildViewById(rootView, id);
      if (sourceText == null) {
        break missingId;
      }

      id = ViewIds.timeText;
      TextView timeText = ViewBindings.findChildViewById(rootView, id);
      if (timeText == null) {
        break missingId;
      }

      id = ViewIds.statusText;
      TextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      return new DetailBinding((LinearLayout) rootView, nameText, valueText, descriptionText,
          sourceText, timeText, statusText);
    }
    // id still holds the ID of the lookup that failed, which gives the exception a readable
    // resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
