/*
 * Binds the LayoutIds.settings layout, which has a LinearLayout root and fifteen required
 * descendants: five TextViews, six LinearLayouts, two MaterialButtons, one
 * MaterialButtonToggleGroup and one ImageView. inflate creates the root and hands it to bind. bind
 * looks the children up one by one in a fixed order and constructs the binding only after all
 * fifteen succeed. The first failed lookup ends binding with a NullPointerException naming that
 * ID, so later children are never checked.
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

import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;

import app.resources.ViewIds;
import app.resources.LayoutIds;

public final class SettingsBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView linkTitle;

  @NonNull
  public final TextView linkUrl;

  @NonNull
  public final LinearLayout linkPreview;

  @NonNull
  public final TextView linkDesc;

  @NonNull
  public final MaterialButton posterModeButton;

  @NonNull
  public final MaterialButton linkModeButton;

  @NonNull
  public final ImageView posterPreview;

  @NonNull
  public final TextView footerText;

  @NonNull
  public final LinearLayout shareWechat;

  @NonNull
  public final LinearLayout shareTimeline;

  @NonNull
  public final MaterialButtonToggleGroup toggleGroup;

  @NonNull
  public final LinearLayout shareQq;

  @NonNull
  public final LinearLayout copyLink;

  @NonNull
  public final LinearLayout shareImage;

  /**
   * Constructor parameters are named after the IDs bind looks up, while the fields have other
   * names: titleText from settingsTitleText, linkTitle from detailLabelText, linkUrl from
   * detailValueText, linkPreview from detailRow, linkDesc from detailHintText, posterModeButton
   * from leftModeButton, linkModeButton from rightModeButton, posterPreview from settingsIcon and
   * footerText from settingsInfoText. Arguments must come in exactly this order, because many
   * share a type and a swap would still compile.
   */
  public SettingsBinding(@NonNull LinearLayout rootView, @NonNull TextView settingsTitleText,
      @NonNull TextView detailLabelText, @NonNull TextView detailValueText,
      @NonNull LinearLayout detailRow, @NonNull TextView detailHintText,
      @NonNull MaterialButton leftModeButton, @NonNull MaterialButton rightModeButton,
      @NonNull ImageView settingsIcon, @NonNull TextView settingsInfoText,
      @NonNull LinearLayout generalRow, @NonNull LinearLayout displayRow,
      @NonNull MaterialButtonToggleGroup modeToggleGroup, @NonNull LinearLayout privacyRow,
      @NonNull LinearLayout aboutRow, @NonNull LinearLayout feedbackRow) {
    this.rootView = rootView;
    this.titleText = settingsTitleText;
    this.linkTitle = detailLabelText;
    this.linkUrl = detailValueText;
    this.linkPreview = detailRow;
    this.linkDesc = detailHintText;
    this.posterModeButton = leftModeButton;
    this.linkModeButton = rightModeButton;
    this.posterPreview = settingsIcon;
    this.footerText = settingsInfoText;
    // shareWechat comes from generalRow, shareTimeline from displayRow, toggleGroup from
    // modeToggleGroup, shareQq from privacyRow, copyLink from aboutRow and shareImage from
    // feedbackRow. Code using these fields acts on the views found under those IDs.
    this.shareWechat = generalRow;
    this.shareTimeline = displayRow;
    this.toggleGroup = modeToggleGroup;
    this.shareQq = privacyRow;
    this.copyLink = aboutRow;
    this.shareImage = feedbackRow;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the returned root has no layout params
    // from a parent until it is added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the root. When attachToParent is true the root is added with
    // addView, so parent must be non-null in that case.
    View root = inflater.inflate(LayoutIds.settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingsBinding bind(@NonNull View rootView) {
    // Leaves the block as soon as a required child view is missing.
    int id;
    missingId: {
      // The lookup order decides which ID the error names: if settingsTitleText and feedbackRow
      // are both absent, only settingsTitleText is reported.
      id = ViewIds.settingsTitleText;
      TextView settingsTitleText = ViewBindings.findChildViewById(rootView, id);
      if (settingsTitleText == null) {
        break missingId;
      }

      id = ViewIds.detailLabelText;
      TextView detailLabelText = ViewBindings.findChildViewById(rootView, id);
      if (detailLabelText == null) {
        break missingId;
      }

      id = ViewIds.detailValueText;
      TextView detailValueText = ViewBindings.findChildViewById(rootView, id);
      if (detailValueText == null) {
        break missingId;
      }

      id = ViewIds.detailRow;
      LinearLayout detailRow = ViewBindings.findChildViewById(rootView, id);
      if (detailRow == null) {
        break missingId;
      }

      id = ViewIds.detailHintText;
      TextView detailHintText = ViewBindings.findChildViewById(rootView, id);
      if (detailHintText == null) {
        break missingId;
      }

      id = ViewIds.leftModeButton;
      MaterialButton leftModeButton = ViewBindings.findChildViewById(rootView, id);
      if (leftModeButton == null) {
        break missingId;
      }

      id = ViewIds.rightModeButton;
      MaterialButton rightModeButton = ViewBindings.findChildViewById(rootView, id);
      if (rightModeButton == null) {
        break missingId;
      }

      id = ViewIds.settingsIcon;
      ImageView settingsIcon = ViewBindings.findChildViewById(rootView, id);
      if (settingsIcon == null) {
        break missingId;
      }

      id = ViewIds.settingsInfoText;
      TextView settingsInfoText = ViewBindings.findChildViewById(rootView, id);
      if (settingsInfoText == null) {
        break missingId;
      }

      id = ViewIds.generalRow;
      LinearLayout generalRow = ViewBindings.findChildViewById(rootView, id);
      if (generalRow == null) {
        break missingId;
      }

      id = ViewIds.displayRow;
      LinearLayout displayRow = ViewBindings.findChildViewById(rootView, id);
      if (displayRow == null) {
        break missingId;
      }

      // The toggle group is looked up like any other descendant; bind does not check whether
      // leftModeButton and rightModeButton sit inside it.
      id = ViewIds.modeToggleGroup;
      MaterialButtonToggleGroup modeToggleGroup = ViewBindings.findChildViewById(rootView, id);
      if (modeToggleGroup == null) {
        break missingId;
      }

      id = ViewIds.privacyRow;
      LinearLayout privacyRow = ViewBindings.findChildViewById(rootView, id);
      if (privacyRow == null) {
        break missingId;
      }

      id = ViewIds.aboutRow;
      LinearLayout aboutRow = ViewBindings.findChildViewById(rootView, id);
      if (aboutRow == null) {
        break missingId;
      }

      id = ViewIds.feedbackRow;
      LinearLayout feedbackRow = ViewBindings.findChildViewById(rootView, id);
      if (feedbackRow == null) {
        break missingId;
      }

      // All fifteen lookups have succeeded here, but the cast still throws ClassCastException if
      // the root is not a LinearLayout.
      return new SettingsBinding((LinearLayout) rootView, settingsTitleText, detailLabelText,
          detailValueText, detailRow, detailHintText, leftModeButton, rightModeButton,
          settingsIcon, settingsInfoText, generalRow, displayRow, modeToggleGroup, privacyRow,
          aboutRow, feedbackRow);
    }
    // id carries the last lookup ID assigned, which is the one that came back null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
