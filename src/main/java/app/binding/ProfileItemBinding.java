/*
 * Binds a row layout rooted at a LinearLayout that holds one ShapeableImageView and five
 * TextViews. bind finds each child by ID and fails with a NullPointerException naming the first
 * missing ID. Otherwise it passes the views to the constructor, which stores them under field
 * names that differ from the IDs.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;

import app.resources.ViewIds;

@SuppressWarnings("all")
public final class ProfileItemBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final ShapeableImageView avatarImage;

  @NonNull
  public final TextView avatarText;

  @NonNull
  public final TextView contributionText;

  @NonNull
  public final TextView nicknameText;

  @NonNull
  public final TextView relation;

  @NonNull
  public final TextView infoText;

  /**
   * Field names differ from IDs: avatarText gets ViewIds.nameText, contributionText gets
   * emailText, nicknameText gets phoneText, relation gets addressText and infoText gets
   * statusText.
   */
  public ProfileItemBinding(@NonNull LinearLayout rootLayout,
      @NonNull ShapeableImageView avatarImage, @NonNull TextView nameText,
      @NonNull TextView emailText, @NonNull TextView phoneText, @NonNull TextView addressText,
      @NonNull TextView statusText) {
    this.rootLayout = rootLayout;
    this.avatarImage = avatarImage;
    this.avatarText = nameText;
    this.contributionText = emailText;
    this.nicknameText = phoneText;
    this.relation = addressText;
    this.infoText = statusText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static ProfileItemBinding bind(@NonNull View rootView) {
    // id keeps the ID of the current lookup, so after a break the message names the first missing
    // child in this order.
    int id;
    missingId: {
      id = ViewIds.avatarImage;
      ShapeableImageView avatarImage = ViewBindings.findChildViewById(rootView, id);
      if (avatarImage == null) {
        break missingId;
      }

      id = ViewIds.nameText;
      TextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = ViewIds.emailText;
      TextView emailText = ViewBindings.findChildViewById(rootView, id);
      if (emailText == null) {
        break missingId;
      }

      id = ViewIds.phoneText;
      TextView phoneText = ViewBindings.findChildViewById(rootView, id);
      if (phoneText == null) {
        break missingId;
      }

      id = ViewIds.addressText;
      TextView addressText = ViewBindings.findChildViewById(rootView, id);
      if (addressText == null) {
        break missingId;
      }

      id = ViewIds.statusText;
      TextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      // The cast of the root to LinearLayout comes after all lookups, so a wrong root type throws
      // ClassCastException only once every child has been found.
      return new ProfileItemBinding((LinearLayout) rootView, avatarImage, nameText, emailText,
          phoneText, addressText, statusText);
    }
    // getResourceName turns the int ID left in id into a readable resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
