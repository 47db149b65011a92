/*
 * Collects references to the child views of a screen whose root is a CoordinatorLayout, so callers
 * reach each widget through a final field instead of repeated lookups. bind walks the hierarchy
 * under the given root and resolves one ViewIds entry at a time. Only when every lookup succeeds
 * does it pass all the views to the constructor, which copies them into fields. Many fields carry
 * a different name from the ID they are filled from, so the constructor's parameter order is what
 * links IDs to fields. getRoot returns the root that was passed to bind.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import app.resources.ViewIds;

@SuppressWarnings("all")
public final class ContentScreenBinding implements ViewBinding {
  /**
   * The view passed to bind as rootView, cast to CoordinatorLayout; getRoot returns this same
   * instance.
   */
  @NonNull
  public final CoordinatorLayout rootLayout;

  /**
   * Looked up by ViewIds.backButton, an ID that FormScreenBinding also resolves for its own
   * backButton field.
   */
  @NonNull
  public final ImageButton backButton;

  /**
   * Filled from the child with ID ViewIds.tabButtonOne; because the field name differs from the
   * ID, trace layout changes by the ID.
   */
  @NonNull
  public final MaterialButton tabSubmit;

  /**
   * Filled from ViewIds.tabButtonTwo.
   */
  @NonNull
  public final MaterialButton tabRecords;

  /**
   * Filled from ViewIds.tabButtonThree, the same ID that FormScreenBinding resolves for its own
   * btnRule field.
   */
  @NonNull
  public final MaterialButton btnRule;

  /**
   * Filled from ViewIds.tabButtonFour.
   */
  @NonNull
  public final MaterialButton submitButton;

  /**
   * Filled from ViewIds.titleText.
   */
  @NonNull
  public final TextView emptyTip;

  /**
   * Filled from the scroll container with ID ViewIds.contentScroll.
   */
  @NonNull
  public final NestedScrollView formPanel;

  /**
   * Filled from ViewIds.itemList; this class sets no adapter or layout manager on it, so callers
   * must configure it.
   */
  @NonNull
  public final RecyclerView list;

  /**
   * Filled from ViewIds.contentContainer.
   */
  @NonNull
  public final FrameLayout recordsPanel;

  /**
   * Filled from ViewIds.subtitleText.
   */
  @NonNull
  public final TextView ruleText;

  /**
   * Filled from ViewIds.detailScroll.
   */
  @NonNull
  public final NestedScrollView ruleWrap;

  /**
   * The image, row, label, icon, frame and text fields keep the names of the IDs they come from,
   * with one field per numbered ID.
   */
  @NonNull
  public final ImageView imageOne;

  @NonNull
  public final ImageView imageTwo;

  @NonNull
  public final ImageView imageThree;

  @NonNull
  public final ImageView imageFour;

  @NonNull
  public final LinearLayout rowOne;

  @NonNull
  public final LinearLayout rowTwo;

  @NonNull
  public final LinearLayout rowThree;

  @NonNull
  public final LinearLayout rowFour;

  @NonNull
  public final TextView labelText;

  /**
   * Filled from ViewIds.actionButtonOne; brand1 below comes from ViewIds.actionButtonTwo.
   */
  @NonNull
  public final MaterialButton brand0;

  @NonNull
  public final MaterialButton brand1;

  @NonNull
  public final ImageView iconOne;

  @NonNull
  public final ImageView iconTwo;

  @NonNull
  public final ImageView iconThree;

  @NonNull
  public final ImageView iconFour;

  /**
   * Filled from ViewIds.actionButtonThree; typeDating, tier8 and tier10 take actionButtonFour,
   * actionButtonFive and actionButtonSix in that order.
   */
  @NonNull
  public final MaterialButton typeGame;

  @NonNull
  public final MaterialButton typeDating;

  @NonNull
  public final MaterialButton tier8;

  @NonNull
  public final MaterialButton tier10;

  @NonNull
  public final FrameLayout frameOne;

  @NonNull
  public final FrameLayout frameTwo;

  @NonNull
  public final FrameLayout frameThree;

  @NonNull
  public final FrameLayout frameFour;

  @NonNull
  public final TextView textOne;

  @NonNull
  public final TextView textTwo;

  @NonNull
  public final TextView textThree;

  @NonNull
  public final TextView textFour;

  public ContentScreenBinding(@NonNull CoordinatorLayout rootLayout,
      @NonNull ImageButton backButton, @NonNull MaterialButton tabButtonOne,
      @NonNull MaterialButton tabButtonTwo, @NonNull MaterialButton tabButtonThree,
      @NonNull MaterialButton tabButtonFour, @NonNull TextView titleText,
      @NonNull NestedScrollView contentScroll, @NonNull RecyclerView itemList,
      @NonNull FrameLayout contentContainer, @NonNull TextView subtitleText,
      @NonNull NestedScrollView detailScroll, @NonNull ImageView imageOne,
      @NonNull ImageView imageTwo, @NonNull ImageView imageThree, @NonNull ImageView imageFour,
      @NonNull LinearLayout rowOne, @NonNull LinearLayout rowTwo, @NonNull LinearLayout rowThree,
      @NonNull LinearLayout rowFour, @NonNull TextView labelText,
      @NonNull MaterialButton actionButtonOne, @NonNull MaterialButton actionButtonTwo,
      @NonNull ImageView iconOne, @NonNull ImageView iconTwo, @NonNull ImageView iconThree,
      @NonNull ImageView iconFour, @NonNull MaterialButton actionButtonThree,
      @NonNull MaterialButton actionButtonFour, @NonNull MaterialButton actionButtonFive,
      @NonNull MaterialButton actionButtonSix, @NonNull FrameLayout frameOne,
      @NonNull FrameLayout frameTwo, @NonNull FrameLayout frameThree, @NonNull FrameLayout frameFour,
      @NonNull TextView textOne, @NonNull TextView textTwo, @NonNull TextView textThree,
      @NonNull TextView textFour) {
    this.rootLayout = rootLayout;
    this.backButton = backButton;
    this.tabSubmit = tabButtonOne;
    this.tabRecords = tabButtonTwo;
    this.btnRule = tabButtonThree;
    this.submitButton = tabButtonFour;
    this.emptyTip = titleText;
    this.formPanel = contentScroll;
    this.list = itemList;
    this.recordsPanel = contentContainer;
    this.ruleText = subtitleText;
    this.ruleWrap = detailScroll;
    this.imageOne = imageOne;
    this.imageTwo = imageTwo;
    this.imageThree = imageThree;
    this.imageFour = imageFour;
    this.rowOne = rowOne;
    this.rowTwo = rowTwo;
    this.rowThree = rowThree;
    this.rowFour = rowFour;
    this.labelText = labelText;
    this.brand0 = actionButtonOne;
    this.brand1 = actionButtonTwo;
    this.iconOne = iconOne;
    this.iconTwo = iconTwo;
    this.iconThree = iconThree;
    this.iconFour = iconFour;
    this.typeGame = actionButtonThree;
    this.typeDating = actionButtonFour;
    this.tier8 = actionButtonFive;
    this.tier10 = actionButtonSix;
    this.frameOne = frameOne;
    this.frameTwo = frameTwo;
    this.frameThree = frameThree;
    this.frameFour = frameFour;
    this.textOne = textOne;
    this.textTwo = textTwo;
    this.textThree = textThree;
    this.textFour = textFour;
  }

  /**
   * Returns the CoordinatorLayout instance that was given to bind, not a copy.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootLayout;
  }

  /**
   * Resolves every required child under rootView in a fixed order and then builds the binding. The
   * first ID that cannot be found aborts the whole bind with an exception naming it, so a partly
   * filled binding is never returned.
   */
  @NonNull
  public static ContentScreenBinding bind(@NonNull View rootView) {
    // Holds the ID of the lookup in progress, so after a break it still names the view that was
    // missing.
    int id;
    // Labeled block: each failed lookup breaks out to the error path below, while full success
    // leaves through the return inside it, so the code after the block runs only on failure.
    missingId: {
      id = ViewIds.backButton;
      // findChildViewById searches below rootView, not rootView itself. Its generic result is cast
      // to the declared type on assignment, so a view of the wrong class under this ID throws
      // ClassCastException instead of breaking out.
      ImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      // The tab IDs are resolved in numeric order; when several views are missing, the one
      // reported is decided by this lookup order, not by layout position.
      id = ViewIds.tabButtonOne;
      MaterialButton tabButtonOne = ViewBindings.findChildViewById(rootView, id);
      if (tabButtonOne == null) {
        break missingId;
      }

      id = ViewIds.tabButtonTwo;
      MaterialButton tabButtonTwo = ViewBindings.findChildViewById(rootView, id);
      if (tabButtonTwo == null) {
        break missingId;
      }

      id = ViewIds.tabButtonThree;
      MaterialButton tabButtonThree = ViewBindings.findChildViewById(rootView, id);
      if (tabButtonThree == null) {
        break missingId;
      }

      id = ViewIds.tabButtonFour;
      MaterialButton tabButtonFour = ViewBindings.findChildViewById(rootView, id);
      if (tabButtonFour == null) {
        break missingId;
      }

      id = ViewIds.titleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = ViewIds.contentScroll;
      NestedScrollView contentScroll = ViewBindings.findChildViewById(rootView, id);
      if (contentScroll == null) {
        break missingId;
      }

      id = ViewIds.itemList;
      RecyclerView itemList = ViewBindings.findChildViewById(rootView, id);
      if (itemList == null) {
        break missingId;
      }

      id = ViewIds.contentContainer;
      FrameLayout contentContainer = ViewBindings.findChildViewById(rootView, id);
      if (contentContainer == null) {
        break missingId;
      }

      id = ViewIds.subtitleText;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = ViewIds.detailScroll;
      NestedScrollView detailScroll = ViewBindings.findChildViewById(rootView, id);
      if (detailScroll == null) {
        break missingId;
      }

      id = ViewIds.imageOne;
      ImageView imageOne = ViewBindings.findChildViewById(rootView, id);
      if (imageOne == null) {
        break missingId;
      }

      id = ViewIds.imageTwo;
      ImageView imageTwo = ViewBindings.findChildViewById(rootView, id);
      if (imageTwo == null) {
        break missingId;
      }

      id = ViewIds.imageThree;
      ImageView imageThree = ViewBindings.findChildViewById(rootView, id);
      if (imageThree == null) {
        break missingId;
      }

      id = ViewIds.imageFour;
      ImageView imageFour = ViewBindings.findChildViewById(rootView, id);
      if (imageFour == null) {
        break missingId;
      }

      id = ViewIds.rowOne;
      LinearLayout rowOne = ViewBindings.findChildViewById(rootView, id);
      if (rowOne == null) {
        break missingId;
      }

      id = ViewIds.rowTwo;
      LinearLayout rowTwo = ViewBindings.findChildViewById(rootView, id);
      if (rowTwo == null) {
        break missingId;
      }

      id = ViewIds.rowThree;
      LinearLayout rowThree = ViewBindings.findChildViewById(rootView, id);
      if (rowThree == null) {
        break missingId;
      }

      id = ViewIds.rowFour;
      LinearLayout rowFour = ViewBindings.findChildViewById(rootView, id);
      if (rowFour == null) {
        break missingId;
      }

      id = ViewIds.labelText;
      TextView labelText = ViewBindings.findChildViewById(rootView, id);
      if (labelText == null) {
        break missingId;
      }

      // Lookup order follows the constructor's parameter order rather than field grouping:
      // actionButtonOne and actionButtonTwo come before the icons, and actionButtonThree to
      // actionButtonSix come after them.
      id = ViewIds.actionButtonOne;
      MaterialButton actionButtonOne = ViewBindings.findChildViewById(rootView, id);
      if (actionButtonOne == null) {
        break missingId;
      }

      id = ViewIds.actionButtonTwo;
      MaterialButton actionButtonTwo = ViewBindings.findChildViewById(rootView, id);
      if (actionButtonTwo == null) {
        break missingId;
      }

      id = ViewIds.iconOne;
      ImageView iconOne = ViewBindings.findChildViewById(rootView, id);
      if (iconOne == null) {
        break missingId;
      }

      id = ViewIds.iconTwo;
      ImageView iconTwo = ViewBindings.findChildViewById(rootView, id);
      if (iconTwo == null) {
        break missingId;
      }

      id = ViewIds.iconThree;
      ImageView iconThree = ViewBindings.findChildViewById(rootView, id);
      if (iconThree == null) {
        break missingId;
      }

      id = ViewIds.iconFour;
      ImageView iconFour = ViewBindings.findChildViewById(rootView, id);
      if (iconFour == null) {
        break missingId;
      }

      id = ViewIds.actionButtonThree;
      MaterialButton actionButtonThree = ViewBindings.findChildViewById(rootView, id);
      if (actionButtonThree == null) {
        break missingId;
      }

      id = ViewIds.actionButtonFour;
      MaterialButton actionButtonFour = ViewBindings.findChildViewById(rootView, id);
      if (actionButtonFour == null) {
        break missingId;
      }

      id = ViewIds.actionButtonFive;
      MaterialButton actionButtonFive = ViewBindings.findChildViewById(rootView, id);
      if (actionButtonFive == null) {
        break missingId;
      }

      id = ViewIds.actionButtonSix;
      MaterialButton actionButtonSix = ViewBindings.findChildViewById(rootView, id);
      if (actionButtonSix == null) {
        break missingId;
      }

      id = ViewIds.frameOne;
      FrameLayout frameOne = ViewBindings.findChildViewById(rootView, id);
      if (frameOne == null) {
        break missingId;
      }

      id = ViewIds.frameTwo;
      FrameLayout frameTwo = ViewBindings.findChildViewById(rootView, id);
      if (frameTwo == null) {
        break missingId;
      }

      id = ViewIds.frameThree;
      FrameLayout frameThree = ViewBindings.findChildViewById(rootView, id);
      if (frameThree == null) {
        break missingId;
      }

      id = ViewIds.frameFour;
      FrameLayout frameFour = ViewBindings.findChildViewById(rootView, id);
      if (frameFour == null) {
        break missingId;
      }

      id = ViewIds.textOne;
      TextView textOne = ViewBindings.findChildViewById(rootView, id);
      if (textOne == null) {
        break missingId;
      }

      id = ViewIds.textTwo;
      TextView textTwo = ViewBindings.findChildViewById(rootView, id);
      if (textTwo == null) {
        break missingId;
      }

      id = ViewIds.textThree;
      TextView textThree = ViewBindings.findChildViewById(rootView, id);
      if (textThree == null) {
        break missingId;
      }

      id = ViewIds.textFour;
      TextView textFour = ViewBindings.findChildViewById(rootView, id);
      if (textFour == null) {
        break missingId;
      }

      // Reached only after all lookups succeed. The cast of rootView to CoordinatorLayout happens
      // last, so a root of another type throws ClassCastException only after every child has been
      // found.
      return new ContentScreenBinding((CoordinatorLayout) rootView, backButton, tabButtonOne,
          tabButtonTwo, tabButtonThree, tabButtonFour, titleText, contentScroll, itemList,
          contentContainer, subtitleText, detailScroll, imageOne, imageTwo, imageThree, imageFour,
          rowOne, rowTwo, rowThree, rowFour, labelText, actionButtonOne, actionButtonTwo, iconOne,
          iconTwo, iconThree, iconFour, actionButtonThree, actionButtonFour, actionButtonFive,
          actionButtonSix, frameOne, frameTwo, frameThree, frameFour, textOne, textTwo, textThree,
          textFour);
    }
    // Example: if tabButtonOne is found but tabButtonTwo is not, id still holds
    // ViewIds.tabButtonTwo. getResourceName turns that into its package:type/entry name, and the
    // message is "Missing required view with ID: " followed by that name.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure surfaces as a NullPointerException, so callers that handle a missing view must
    // catch that type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
